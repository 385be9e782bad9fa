/*
 * Lists order parcels, each shown as an OrderCellView card with its delivery date above a nested
 * list of its cart items. Every row gets the fixed height from size, and cellStyle and country are
 * handed to each card.
 */
package com.lanrevan.provin.presentation.ui.screen.checkout.step2.sub

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.recycler.SimpleListAdapter
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Order
import ui.listeners.RecyclerLayoutParams
import ui.util.GridMetrics

class OrderAdapter(val size: GridMetrics.Size2, val cellStyle: Int, val country: Country?) :
    SimpleListAdapter<Order.Parcel>() {

    val onCartItemClickListener: ((Order.Parcel) -> Unit) = {}

    /**
     * Sends a row tap to onCartItemClickListener along with the parcel at that position.
     */
    override fun onItemClick(position: Int) {
        val item = items[position]
        onCartItemClickListener.invoke(item)
    }

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)

        (holder.content as OrderCellView).run {
            val item = items[position]
            dateView.text = item.deliveryDate
            // When items is null, setItems is skipped and the nested list keeps whatever it showed
            // before.
            item.items?.let { recyclerAdapter.setItems(it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> {
        return ItemHolder(OrderCellView(parent.context, cellStyle, country).apply {
            layoutParams = RecyclerLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size.height)
        })
    }
}

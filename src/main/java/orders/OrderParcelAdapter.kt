/*
 * Binds each parcel of an order to an OrderDetailCellView: a position line and an item or product
 * count when the order has several parcels, the delivery date with a status icon tinted from the
 * status colour, and a nested list of the parcel's items. Taps pass the whole parcel to the
 * listener.
 */
package orders

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.recycler.SimpleListAdapter
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.presentation.ui.screen.orders.detail.sub.OrderDetailCellView
import localization.Strings
import ui.listeners.CellLayout
import ui.util.GridMetrics
import ui.util.ThemeColor

class OrderParcelAdapter(
    private val size: GridMetrics.Size2,
    private val spacing: Int,
    private val country: Country?,
    private val onCartItemClickListener: (Order.Parcel) -> Unit
) : SimpleListAdapter<Order.Parcel>() {

    override fun onItemClick(position: Int) {
        onCartItemClickListener(items[position])
    }

    override fun onBindViewHolder(
        holder: ItemHolder<*>,
        position: Int
    ) {
        super.onBindViewHolder(holder, position)
        val orderDetailItem = holder.content as OrderDetailCellView
        // This local shadows the size field for the rest of the method and holds the parcel count.
        val size = items.size
        val parcel = items[position]
        if (size > 1) {
            orderDetailItem.statusView.apply {
                visibility = View.VISIBLE
                // For the second of three parcels this reads "Parcel: (2 of 3)" in the localized
                // words.
                text = "${Strings.localized("Parcel")}: (${position + 1} ${Strings.localized("of")} $size)"
            }
        }
        // Inside run the parcel is the innermost receiver, so items is looked up on the parcel
        // before the adapter.
        val (skuCount, parcels) = parcel.run {
            this.skuCount to items
        }
        // skuCount wins when present: 0 or 1 give the singular, as "1 Item", and 3 gives "3
        // Items"; otherwise the list size gives "(1) Product" or "(2) Products"; if both are null
        // the text is left as it was.
        orderDetailItem.subtitleView.apply {
            (skuCount?.let {
                "${
                    if (it < 2) {
                        "$it ${Strings.localized("Item")}"
                    } else {
                        "$it ${Strings.localized("Items")}"
                    }
                }"
            } ?: parcels?.let {
                "${if (it.size < 2) "(${it.size}) ${Strings.localized("Product")}" else "(${it.size}) ${Strings.localized("Products")}"}"
            })?.let { text = it }
            // The subtitle text is set for every parcel but shown only when the order has more
            // than one.
            visibility = if (size > 1) View.VISIBLE else View.GONE
        }

        val status = parcel.status
        orderDetailItem.productHeader.apply {
            setTextDate(parcel.deliveryDate)
            status?.apply {
                val statusColor = color
                resourceIcon?.let {

                    iconView.apply {
                        // The same parsed colour fills both ThemeColor values; Color.parseColor
                        // throws IllegalArgumentException on a string it cannot read.
                        setColor(ThemeColor(Color.parseColor(statusColor), Color.parseColor(statusColor)))
                        setIcon(it)
                    }
                }
            }
            setLabelStatus("${Strings.localized("Delivery Date")}: ")
        }


        parcels?.let {
            // Hands the parcel's items to the nested list inside the cell.
            orderDetailItem.recyclerAdapter.setItems(it)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemHolder<*> =
        (parent.context.let {
            OrderDetailCellView(
                context = it,
                styleIndex = spacing,
                country = country
            )
        }

            .apply {
                layoutParams = CellLayout(
                    width = ViewGroup.LayoutParams.MATCH_PARENT,
                    height = size.height

                )
            }
                as View).let {
            ItemHolder(it)
        }
}

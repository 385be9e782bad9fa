/*
 * Lists payment methods as single-choice rows, where the item with isDefault set counts as the
 * chosen one. A tap moves the default flag to the tapped item, redraws the rows that changed, and
 * reports the choice through onPaymentMethodSelected.
 */
package com.lanrevan.provin.presentation.ui.screen.checkout.step2.sub

import android.view.ViewGroup
import app.delivery.PaymentMethodView
import app.recycler.SimpleListAdapter
import com.lanrevan.provin.core.entity.PaymentMethod
import ui.listeners.RecyclerLayoutParams

class PaymentAdapter(val onPaymentMethodSelected: (PaymentMethod) -> Unit) :
    SimpleListAdapter<PaymentMethod>() {

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)

        (holder.content as PaymentMethodView).run {
            bind(items[position]) {
                // Example: the default is at 0 and row 2 is tapped. Row 2 becomes default, row 0
                // is cleared, and both rows are redrawn. With no default yet, oldPosition is -1
                // and only the tapped row is redrawn.
                var oldPosition = items.indexOfFirst { it.isDefault }
                if (oldPosition != position) {
                    items[position].isDefault = true
                    if (oldPosition != -1) {
                        items[oldPosition].isDefault = false
                        notifyItemChanged(oldPosition)
                    }
                    notifyItemChanged(position)
                }

                // Called on every tap, including a tap on the row that is already default.
                onPaymentMethodSelected(items[position])

            }

            isSelected = items.any { items[position].isDefault }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> {
        return ItemHolder(PaymentMethodView(context = parent.context).apply {
            layoutParams =
                RecyclerLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
        })
    }
}

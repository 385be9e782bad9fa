/*
 * Binds paged Order values to OrderCard cells; OrderDiffCallback tells items apart by id. Each
 * bind clears the card's content column and re-adds its rows in a fixed order, then fills the
 * texts, the status badge, the formatted amount and the product list. A tap on the cell goes to
 * onOrderClickListener. The Reorder button gets a fresh listener tied to the current order.
 * onReorderClickListener and country reach a card only when the card is created.
 */
package app.shop.ui

import android.view.View
import android.view.ViewGroup
import margins.Margins
import androidx.recyclerview.widget.DiffUtil
import dimens.dp
import app.order.view.OrderCard
import app.order.view.OrderClickListener
import localization.localized
import app.ui.firstWord
import pricing.formatAmountInCountry
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.presentation.ui.common.recycler.BasePagingAdapter
import com.lanrevan.provin.presentation.ui.common.recycler.BasePagingAdapter.ItemHolder
import ui.listeners.CellLayout
import ui.listeners.LinearLayoutParams
import ui.util.GridMetrics

/**
 * Paged list of order cards. Every card wraps its rows (the fixed size.height left the item list
 * and the Reorder footer no room), and its rows are rebuilt on each bind.
 */
class OrderAdapter(
    private val size: GridMetrics.Size2,
    private val onOrderClickListener: (Order) -> (Unit),
    private val onReorderClickListener: (List<Order.CartItem>) -> Unit,
    private val spanCount: Int,
    private val country: Country?
) :
    BasePagingAdapter<Order, OrderCard>(OrderDiffCallback) {

    override fun onCellClick(cellView: View, position: Int) {
        // getItem may return null for a placeholder position, and such a tap is ignored.
        getItem(position)?.let { onOrderClickListener(it) }
    }

    override fun onBindViewHolder(holder: ItemHolder<OrderCard>, position: Int) {
        super.onBindViewHolder(holder, position)
        // A placeholder skips the rest of the bind, so the card keeps whatever it showed before.
        val item = getItem(position) ?: return
        val view = holder.view as OrderCard
        view.contentLayout.run {
            // Needed because the same child views are re-added on every bind. Adding a view that
            // still has a parent throws IllegalStateException.
            removeAllViews()

            // The row order is header, dates row, total row and item list, with the footer
            // appended further down.
            addView(view.headerLayout, LinearLayoutParams.matchParent())
            addView(
                view.updatedRow, LinearLayoutParams.matchParent().also {
                    Margins.set(it, 0, 20.dp, 0, view.contentMargin)
                }
            )
            addView(view.totalRow, LinearLayoutParams.matchParent())
            addView(
                view.itemList, LinearLayoutParams.wrapContent().also {
                    Margins.set(it, 0, 20.dp / 2, 0, view.contentMargin)
                }
            )
        }
        // The title is the localized word followed by the order code, for example "Order" and code
        // 42 give "Order 42".
        view.titleView.text = "${"Order".localized()} ${item.code}"
        view.totalLabel.setText(item.date.firstWord())
        view.updatedLabel.setText("${"Order Date".localized()}: ")
        view.updatedValue.setText(item.lastUpdate.firstWord())

        view.priceView.run {
            val style = item.status
            setPalletColor(style.color)
            text = style.text
        }

        view.footer.run {
            // The amount is formatted with the country the card was created with, not the
            // adapter's field.
            totalAmount.text = formatAmountInCountry(item.pay, view.country)
            // Added after itemList, so the footer is always the last row of the column.
            view.contentLayout.addView(this, LinearLayoutParams.matchParent())
        }

        view.itemAdapter.setItems(item.products)
        // A new listener on each bind replaces the previous one, so a recycled card acts on the
        // order it now shows.
        view.footer.reorderButton.setOnClickListener(
            OrderClickListener(
                view,
                item
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<OrderCard> {
        return ItemHolder(
            OrderCard(
                parent.context,
                spanCount,
                country,
                onReorderClickListener
            ).apply {
                layoutParams = CellLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        )
    }

    object OrderDiffCallback : DiffUtil.ItemCallback<Order>() {
        /**
         * Contents match by Order's equals. When it returns false, DiffUtil rebinds an item it
         * kept by id.
         */
        override fun areContentsTheSame(oldItem: Order, newItem: Order): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: Order, newItem: Order): Boolean {
            return oldItem.id == newItem.id
        }
    }
}

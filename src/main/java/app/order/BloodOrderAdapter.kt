/*
 * Binds paged BloodOrder items into BloodOrderView cards. onCreateViewHolder builds one card per
 * holder and hands it the click callback and country. onBindViewHolder then fills that card from
 * the item at its position: order code, summary row, palletView status and the visibility of the
 * result button. OrderDiffCallback lets the paging base tell a moved order from a changed one.
 */
package app.order

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import app.common.ImageRequestBuilder
import pricing.formatAmountInCountry
import com.lanrevan.provin.core.entity.BloodOrder
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.presentation.ui.common.recycler.BasePagingAdapter
import ui.listeners.CellLayout
import ui.util.GridMetrics

/**
 * Paged list of order cards. Every cell is full width and wraps its card (the fixed size.height left
 * an order's View Result no room).
 */
class BloodOrderAdapter(val size: GridMetrics.Size2, val onOrderClick: (BloodOrder) -> Unit, val country: Country?) :
    BasePagingAdapter<BloodOrder, BloodOrderView>(OrderDiffCallback) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasePagingAdapter.ItemHolder<BloodOrderView> {
        return BasePagingAdapter.ItemHolder(
            BloodOrderView(parent.context, onOrderClick, country).apply {
                layoutParams = CellLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        )
    }

    override fun onCellClick(view: View, position: Int) {
        // getItem can return null, and then the tap is ignored rather than reported.
        getItem(position)?.let {
            onOrderClick(it)
        }
    }

    override fun onBindViewHolder(holder: BasePagingAdapter.ItemHolder<BloodOrderView>, position: Int) {
        super.onBindViewHolder(holder, position)
        getItem(position)?.let { order ->
            with(holder.view) {
                // The card keeps the bound order so its own viewResultButton listener reports the
                // order shown now, not the one bound when the holder was created.
                this.order = order
                val status = order.status
                // GONE rather than INVISIBLE frees the button's space, so the wrap-content card
                // shrinks for orders without a result.
                viewResultButton.visibility = if (status.hasResult) View.VISIBLE else View.GONE
                // Only the first product is shown, and first() throws on an order whose product
                // list is empty.
                val orderProduct = order.products.first()
                with(summaryRow) {
                    title.setText(orderProduct.product.name)
                    // With a count of 3 this reads "3 X " followed by order.amount as
                    // formatAmountInCountry renders it for country, which may be null; the amount
                    // is the order's, not a unit price.
                    subtitle.setText(
                        "${orderProduct.count} X ${formatAmountInCountry(order.amount, country)}"
                    )
                    // A product without images shows no picture.
                    val image = orderProduct.product.images.firstOrNull()
                    // Holders are recycled, so the drawable is cleared explicitly; otherwise a
                    // previous order's picture would stay on a product without images.
                    if (image == null) icon.setImageDrawable(null) else ImageRequestBuilder(context).apply {
                        setResource(image)
                    }.into(icon)
                }
                title.setText(order.code)
                with(palletView) {
                    setPalletColor(status.color)
                    setText(status.title)
                }
            }
        }
    }

    /**
     * Identity is decided by id alone and content by BloodOrder's equals, so a card is rebound
     * only when equals reports a difference.
     */
    object OrderDiffCallback : DiffUtil.ItemCallback<BloodOrder>() {
        override fun areItemsTheSame(
            oldItem: BloodOrder,
            newItem: BloodOrder
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: BloodOrder,
            newItem: BloodOrder
        ): Boolean {
            return oldItem == newItem
        }
    }
}

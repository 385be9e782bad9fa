/*
 * Serves paged Product.Sku items as ProductCellView cells sized to the grid's cell width. A tap
 * flips the item's isEnabled flag and marks the cell selected to match. A long tap switches on
 * selection mode for good: the checkboxes then show on every cell that gets rebound. Binding
 * resets the checkbox, then hands the item and the lookup callbacks to the cell's bind.
 */
package app.ui.product

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.ui.common.recycler.BasePagingAdapter

import ui.util.GridMetrics
import ui.listeners.CellLayout
import app.ui.product.BaseCardView.ProductCellView

class ProductAdapter(
        val size: GridMetrics.Size2,
        private val country: Country,
        private val onItemClick: (Product.Sku) -> Unit,
        private val getProductCount: (Int) -> Int?,
        private val getNotifyStatus: (Int) -> Boolean?,
        private val onNotifyMeClickListener: (productVariantId: Int, isChecked: Boolean) -> Unit,
        private val onIteratedListener: (Product.Sku) -> Unit,
        private val onDeterioratedListener: (Product.Sku) -> Unit,
        private val onSelectionChanged: () -> Unit,
        private val onMaxQuantityShowSelector: () -> Unit
) : BasePagingAdapter<Product.Sku, ProductCellView>(ProductDiffCallback) {

    /**
     * Items count as the same when their ids match, and as unchanged only when the whole Sku is
     * equal.
     */
    object ProductDiffCallback : DiffUtil.ItemCallback<Product.Sku>() {
        override fun areItemsTheSame(oldItem: Product.Sku, newItem: Product.Sku): Boolean {
            return oldItem.id == newItem.id
        }
        override fun areContentsTheSame(oldItem: Product.Sku, newItem: Product.Sku): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Stays false until the first onCellLongClick. After that, every bound cell shows its checkbox.
     */
    var radioVisible = false

    /**
     * Mutates the item held by the adapter. The view's selection then follows isEnabled, which
     * also checks the cell's checkbox through setSelected. A null item at that position is
     * ignored.
     */
    override fun onCellClick(cellView: View, position: Int) {
        getItem(position)?.let {
            it.isEnabled = !it.isEnabled
            cellView.isSelected = it.isEnabled
            onItemClick(it)
        }
    }

    /**
     * notifyDataSetChanged rebinds every cell, so the checkbox visibility reaches cells that are
     * already on screen.
     */
    override fun onCellLongClick(cellView: View) {
        radioVisible = true
        notifyDataSetChanged()
        onSelectionChanged()
    }

    override fun onBindViewHolder(holder: BasePagingAdapter.ItemHolder<ProductCellView>, position: Int) {
        super.onBindViewHolder(holder, position)
        val cellView = holder.view
        cellView.radioButton.visibility = if (radioVisible) View.VISIBLE else View.GONE
        // Each bind clears the checkbox, whatever the item's isEnabled value is.
        cellView.radioButton.isChecked = false
        getItem(position)?.let { item ->
            cellView.bind(
                item,
                getProductCount,
                getNotifyStatus,
                onNotifyMeClickListener
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasePagingAdapter.ItemHolder<ProductCellView> {
        val cellView = ProductCellView(parent.context, country, onIteratedListener, onDeterioratedListener, onMaxQuantityShowSelector)
        // The width comes from the grid metrics, and the height wraps the cell's content.
        cellView.layoutParams = CellLayout(size.width, ViewGroup.LayoutParams.WRAP_CONTENT)
        return BasePagingAdapter.ItemHolder(cellView)
    }
}

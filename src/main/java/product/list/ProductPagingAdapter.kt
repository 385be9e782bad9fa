/*
 * Feeds paged Product items into RecyclerView cells, each a ProductCard sized to a fixed grid
 * width. Each card is created with the quantity, favorite, notify and max-quantity callbacks, then
 * bound per position to the current item plus the count and notify-status lookups.
 * ProductDiffCallback decides which rows change when the paged data changes.
 */
package product.list

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import app.order.view.BaseProductCard
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.ui.common.recycler.BasePagingAdapter
import ui.listeners.CellLayout
import ui.util.GridMetrics

class ProductPagingAdapter(
    private val cellType: Int,
    private val size: GridMetrics.Size2,
    private val onProductClicked: (Product) -> Unit,
    private val getNotifyStatus: (Int) -> Boolean,
    private val getProductCount: (Int) -> Int,
    private val onIteratedListener: (Product) -> Unit,
    private val onDeterioratedListener: (Product) -> Unit,
    private val onMaxQuantityShowSelector: () -> Unit,
    private val onFavoriteClickListener: (Product) -> Unit,
    private val onNotifyMeClickListener: (Int, Boolean) -> Unit,
    private val country: Country
) : BasePagingAdapter<Product, BaseProductCard.ProductCard>(ProductDiffCallback) {

    /**
     * A tap at a position where getItem returns null calls nothing.
     */
    override fun onCellClick(cellView: View, position: Int) {
        getItem(position)?.let(onProductClicked)
    }

    override fun onBindViewHolder(holder: BasePagingAdapter.ItemHolder<BaseProductCard.ProductCard>, position: Int) {
        // The base binding runs first, and the card is bound only when an item is present at this
        // position.
        super.onBindViewHolder(holder, position)
        getItem(position)?.let {
            holder.view.bind(it, getProductCount, getNotifyStatus)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasePagingAdapter.ItemHolder<BaseProductCard.ProductCard> {
        val view = BaseProductCard.ProductCard(
            context = parent.context,
            country = country,
            accentColor = cellType,
            onIteratedListener = onIteratedListener,
            onDeterioratedListener = onDeterioratedListener,
            onMaxQuantityShowSelector = onMaxQuantityShowSelector,
            onNotifyMeClickListener = onNotifyMeClickListener,
            onFavoriteClickListener = onFavoriteClickListener,
        ).apply {
            // Width comes from the grid size and height follows the card's content, so all cells
            // share one width but may differ in height.
            layoutParams = CellLayout(size.width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        return BasePagingAdapter.ItemHolder(view)
    }

    object ProductDiffCallback : DiffUtil.ItemCallback<Product>() {

        /**
         * Identity is the product id alone. For example, a product whose id stays 5 but whose
         * other equals-compared fields change is reported as the same item with changed contents.
         * Its row is then rebound rather than removed and reinserted.
         */
        override fun areItemsTheSame(oldItem: Product, newItem: Product): Boolean =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: Product, newItem: Product): Boolean =
            oldItem == newItem
    }
}

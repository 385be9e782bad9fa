/*
 * Feeds paged favorites into FavoriteCardView cells of a fixed size. Each card is created at the
 * cellSize the caller gives. When bound, a card gets its title, publisher name, thumbnail and more
 * button, and taps on the cell and on the more button go to the two listeners. The nested diff
 * callback tells the paging list which rows hold the same item and which ones changed.
 */
package app.cards

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lanrevan.provin.core.entity.Favorite
import com.lanrevan.provin.presentation.ui.common.recycler.BasePagingAdapter
import ui.util.GridMetrics
import ui.listeners.CellLayout
import app.common.ImageRequestBuilder

class FavoriteAdapter(
    private val cellSize: GridMetrics.Size2,
    private val onFavoriteClickListener: (Favorite) -> Unit,
    private val onMoreClickListener: (Favorite) -> Unit
) : BasePagingAdapter<Favorite, BaseCardView.FavoriteCardView>(FavoriteDiffCallback.DIFF_CALLBACK) {

    // Forwards the item of the given cell to the favorite click listener
    override fun onCellClick(cell: View, position: Int) {
        cell as BaseCardView.FavoriteCardView
        // getItem may return null for this position, and the tap is then ignored.
        val item = getItem(position) ?: return
        onFavoriteClickListener.invoke(item)
    }

    override fun onBindViewHolder(holder: BasePagingAdapter.ItemHolder<BaseCardView.FavoriteCardView>, position: Int) {
        super.onBindViewHolder(holder, position)

        val item = getItem(position) ?: return
        val card = holder.view as BaseCardView.FavoriteCardView
        val listener = View.OnClickListener { onMoreClickListener(item) }

        card.titleView.text = item.name
        card.subtitleView.text = item.publisher.name
        // Cleared first so that a recycled card does not keep the previous item's image while the
        // new one loads, or when this item has no image.
        card.thumbnail.setImageDrawable(null)
        item.image?.let { image ->
            val request = ImageRequestBuilder(card.context)
            request.setResource(image)
            request.into(card.thumbnail)
        }
        // Reassigned on every bind, so the more button always reports the item most recently bound
        // to this card.
        card.moreButton.setOnClickListener(listener)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BasePagingAdapter.ItemHolder<BaseCardView.FavoriteCardView> {
        return BasePagingAdapter.ItemHolder(
            BaseCardView.FavoriteCardView(parent.context).apply {
                layoutParams = CellLayout(cellSize.width, cellSize.height)
            }
        )
    }

    class FavoriteDiffCallback : DiffUtil.ItemCallback<Favorite>() {
        /**
         * Rows match by id, and a matching row is redrawn only when equals says its contents
         * differ.
         */
        override fun areItemsTheSame(oldItem: Favorite, newItem: Favorite) =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: Favorite, newItem: Favorite) =
            oldItem == newItem

        companion object {
            val DIFF_CALLBACK = FavoriteDiffCallback()
        }
    }
}

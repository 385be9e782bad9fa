/*
 * Pages WalletHistory items into WalletHistoryCellView rows. attach maps the first page's load
 * state to the screen's states, and each bind colours the cell with the item's served colours.
 * Rows are matched by id and rebound only when an item's equality changes.
 */
package app.wallet2

import android.graphics.Color
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.recyclerview.widget.DiffUtil
import app.io.util.IoExtensionsKt
import app.model.WalletHistory
import app.ui.state.ViewCallbacks
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import com.lanrevan.provin.presentation.ui.common.recycler.BasePagingAdapter
import com.lanrevan.provin.presentation.ui.screen.wallet.history.sub.WalletHistoryCellView
import dimens.Dimens
import ui.listeners.RecyclerLayoutParams
import ui.util.ThemeColor

/** The wallet's paged transactions, one cell each. */
class WalletAdapter : BasePagingAdapter<WalletHistory, WalletHistoryCellView>(WalletHistoryDiff) {

    /** Shows the screen's loader, list, empty or error view as the first page loads. */
    fun attach(screen: ViewCallbacks) = addLoadStateListener {
        // Only the source's refresh state counts, so loading later pages never swaps the screen's
        // view. An error without a message shows an empty string, and each call to attach adds
        // another listener.
        when (val refresh = it.source.refresh) {
            is LoadState.Loading -> screen.onShowLoading()
            is LoadState.Error -> screen.onError(refresh.error.message.orEmpty())
            is LoadState.NotLoading -> if (itemCount == 0) screen.onEmpty() else screen.onShowContent()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemHolder<WalletHistoryCellView>(
        WalletHistoryCellView(parent.context).apply {
            layoutParams = RecyclerLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    )

    override fun onBindViewHolder(holder: ItemHolder<WalletHistoryCellView>, position: Int) {
        super.onBindViewHolder(holder, position)
        // A null item, as a paging placeholder gives, leaves the cell untouched here.
        val item = getItem(position) ?: return
        with(holder.view) {
            // The served colours: the amount and icon in item.color, the icon on item.background.
            val color = Color.parseColor(item.color).let { ThemeColor(it, it) }
            val background = Color.parseColor(item.background).let { ThemeColor(it, it) }
            icon.setIcon(item.icon)
            icon.setColor(color)
            icon.background = ShapeBuilder(context).apply { fill(background); corners(Dimens.dp(8)) }.build()
            primaryText.setTextColor(color.resolve(context))
            caption.text = item.desc.orEmpty()
            secondaryText.text = item.date
            primaryText.text = IoExtensionsKt.formatThreeDecimals(item.amount)
        }
    }

    object WalletHistoryDiff : DiffUtil.ItemCallback<WalletHistory>() {
        /**
         * The same id means the same row, so a changed amount updates that row in place rather
         * than showing as a new one.
         */
        override fun areItemsTheSame(oldItem: WalletHistory, newItem: WalletHistory) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: WalletHistory, newItem: WalletHistory) = oldItem == newItem
    }
}

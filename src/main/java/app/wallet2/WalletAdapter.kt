package app.wallet2

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.recyclerview.widget.DiffUtil
import app.io.util.IoExtensionsKt
import app.model.WalletHistory
import app.ui.state.ViewCallbacks
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.common.recycler.BasePagingAdapter
import com.lanrevan.provin.presentation.ui.screen.wallet.history.sub.WalletHistoryCellView
import ui.listeners.RecyclerLayoutParams

/** The wallet's paged transactions, one cell each. */
class WalletAdapter : BasePagingAdapter<WalletHistory, WalletHistoryCellView>(WalletHistoryDiff) {

    /** Shows the screen's loader, list, empty or error view as the first page loads. */
    fun attach(screen: ViewCallbacks) = addLoadStateListener {
        when (val refresh = it.source.refresh) {
            is LoadState.Loading -> screen.onEmpty()
            is LoadState.Error -> screen.onError(refresh.error.message.orEmpty())
            is LoadState.NotLoading -> if (itemCount == 0) screen.onRetry() else screen.onShowLoading()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemHolder<WalletHistoryCellView>(
        WalletHistoryCellView(parent.context).apply {
            layoutParams = RecyclerLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    )

    override fun onBindViewHolder(holder: ItemHolder<WalletHistoryCellView>, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = getItem(position) ?: return
        with(holder.view) {
            icon.setIcon(item.icon)
            caption.text = item.desc.orEmpty()
            secondaryText.text = item.date
            primaryText.text = IoExtensionsKt.formatThreeDecimals(item.amount)
        }
    }

    object WalletHistoryDiff : DiffUtil.ItemCallback<WalletHistory>() {
        override fun areItemsTheSame(oldItem: WalletHistory, newItem: WalletHistory) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: WalletHistory, newItem: WalletHistory) = oldItem == newItem
    }
}

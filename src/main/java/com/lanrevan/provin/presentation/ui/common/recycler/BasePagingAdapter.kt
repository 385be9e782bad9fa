package com.lanrevan.provin.presentation.ui.common.recycler

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.model.Model
import recycler.Recyclable
import localization.Strings
import app.ui.state.ViewCallbacks
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.presentation.ui.common.paging.PagingExceptions

abstract class BasePagingAdapter<M : Model, V: View>(comparator: DiffUtil.ItemCallback<M>) : PagingDataAdapter<M, BasePagingAdapter.ItemHolder<V>>(comparator) {

    // View dispose functions to dispose some resources afterwards
    val disposeFunctions =  lazy { HashMap<Int, () -> Unit>() }

    open fun onCellClick(cellView: View, position: Int) {
      //implemented by child
    }

    open fun onCellLongClick(cellView: View) {
      //implemented by child
    }

    override fun onBindViewHolder(holder: ItemHolder<V>, position: Int) {

      val cellView = holder.view.apply {
        // Listeners are set on every bind because holders are reused for other items.
        setOnClickListener { onCellClick(holder.view, holder.bindingAdapterPosition) }
        setOnLongClickListener { onCellLongClick(holder.view); true }
      }
      if (cellView is Recyclable) {
        // Keyed by the holder identity; onViewRecycled looks up and removes the same key.
        disposeFunctions.value[System.identityHashCode(holder)] = cellView::onViewRecycled
      }
    }

    class ItemHolder<T : View>(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Unchecked cast, so a wrong view type is not caught here, only where it is used as T.
         */
        val view : T = view as T
    }

    fun setupPaginationUiStatesByView(viewState: ViewCallbacks) {
        addLoadStateListener {
            Log.d(LogTags.tag(this), it.toString())
            // Only the first matching branch runs, so branch order decides which callback fires.
            when {
                (it.refresh is LoadState.Loading) && (itemCount == 0) -> viewState.onShowLoading() // when loading a page first time, if we have already items shown don't show loading
                it.source.refresh is LoadState.NotLoading -> if (itemCount == 0) viewState.onEmpty() else viewState.onShowContent()
                it.source.refresh is LoadState.Loading -> viewState.onShowContent()
                it.source.refresh is LoadState.Error -> {
                    // The refresh error is inspected; an API error shows its detail
                    // or a generic message, anything else just hides loading.
                    val error = it.source.refresh as LoadState.Error
                    when(val exception = error.error) {
                        is PagingExceptions.ApiErrorException -> viewState.onError(exception.detail ?: Strings.genericError())
                        else -> viewState.onNetworkError()
                    }
                }
            }
        }
    }

    final override fun onViewRecycled(holder: ItemHolder<V>) {
      super.onViewRecycled(holder)
      if (holder.view is Recyclable) {
        // The entry is removed after the call so the same dispose function never runs twice.
        disposeFunctions.value[System.identityHashCode(holder)]?.invoke()
        disposeFunctions.value.remove(System.identityHashCode(holder))
      }
    }

    fun setupPaginationUiStates(viewState: ViewCallbacks) = setupPaginationUiStatesByView(viewState)
}

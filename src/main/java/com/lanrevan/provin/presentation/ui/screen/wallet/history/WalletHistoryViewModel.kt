/*
 * Exposes the wallet history as paged LiveData, five items per page. The Pager calls the factory
 * again after every invalidation. The factory stores each new source in pagingSource, which is how
 * the fragment can trigger a reload.
 */
package com.lanrevan.provin.presentation.ui.screen.wallet.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData
import com.lanrevan.provin.data.network.repository.WalletRepository
import datasource.WalletHistoryPagingSource
import app.model.WalletHistory
import app.ui.state.StateNavigationViewModel

class WalletHistoryViewModel(
    private val walletRepository: WalletRepository
) : StateNavigationViewModel() {

    /**
     * Holds the most recently created source. It stays null until the Pager first calls the
     * factory, which happens once the LiveData is observed.
     */
    var pagingSource: WalletHistoryPagingSource? = null

    /**
     * cachedIn keeps loaded pages for the lifetime of the view model, so a recreated view gets
     * them back without a new request.
     */
    val walletHistoryLivedata: LiveData<PagingData<WalletHistory>> =
        Pager(
            PagingConfig(pageSize = 5),
            pagingSourceFactory = {
                WalletHistoryPagingSource(
                    repository = walletRepository
                ).also { pagingSource = it }
            }
        )
            .liveData
            .cachedIn(viewModelScope)
}

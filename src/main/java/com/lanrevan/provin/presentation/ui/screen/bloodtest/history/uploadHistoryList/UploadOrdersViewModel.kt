/*
 * Holds the paged list of uploaded blood tests. A Pager with a page size of 5 creates a new
 * UserPagingSource over the repository for each load. Its output becomes LiveData cached in the
 * view model's scope, so loaded pages outlive a recreated view.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.history.uploadHistoryList

import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.prefs.SessionStore
import app.ui.state.StateNavigationViewModel
import com.lanrevan.provin.data.network.repository.UserRepository
import paging.UserPagingSource

class UploadOrdersViewModel(
    val userRepository: UserRepository,
    val settingRepository: SessionStore)
    : StateNavigationViewModel() {

    val productsLiveData = Pager(
        PagingConfig(pageSize = 5)
    ) { UserPagingSource(userRepository) }.flow.asLiveData().cachedIn(viewModelScope)


}

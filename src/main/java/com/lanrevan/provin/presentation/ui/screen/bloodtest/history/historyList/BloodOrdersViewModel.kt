/*
 * Exposes blood-test orders of the STATUS order type as paged data, five items per page. The data
 * is cached in the view model scope so that configuration changes reuse loaded pages.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.history.historyList

import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.data.network.repository.BloodTestOrderRepository
import paging.BloodTestOrderPagingSource
import app.prefs.SessionStore
import app.ui.state.StateNavigationViewModel

class BloodOrdersViewModel(
   private val bloodTestOrderRepository: BloodTestOrderRepository,
   internal val settingRepository: SessionStore,
) : StateNavigationViewModel() {

   private val bloodOrderType = Order.BloodOrderType.STATUS

   val pagedProducts = Pager(PagingConfig(pageSize = 5)) {
      // Called again for each paging generation, for example after a refresh.
      BloodTestOrderPagingSource(bloodOrderType, bloodTestOrderRepository)
   }.flow.asLiveData().cachedIn(viewModelScope)
}

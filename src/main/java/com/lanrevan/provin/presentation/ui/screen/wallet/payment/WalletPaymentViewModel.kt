/*
 * Loads one wallet's detail from the repository and publishes it through detail. The first load
 * starts when the view model is created and never navigates.
 */
package com.lanrevan.provin.presentation.ui.screen.wallet.payment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lanrevan.provin.core.entity.WalletDetail
import com.lanrevan.provin.data.network.repository.WalletRepository
import kotlinx.coroutines.launch
import app.result.ApiResult
import app.ui.state.StateNavigationViewModel

class WalletPaymentViewModel(
    val walletId: Int,
    private val repository: WalletRepository
) : StateNavigationViewModel() {

    /**
     * Updated on every successful load.
     */
    val detail = MutableLiveData<WalletDetail>()

    init {
        loadDetail(false)
    }

    fun loadDetail(navigateOnSuccess: Boolean) {
        viewModelScope.launch {
            val result = repository.detail(walletId)
            when (result) {
                is ApiResult.Success -> {
                    // viewModelScope runs on the main thread, so value can be set directly instead
                    // of posted.
                    detail.value = result.model
                    if (navigateOnSuccess) {
                        // Only loads started with navigateOnSuccess true leave the screen.
                        navigateUp()
                    }
                }
                // Retry until the detail loads
                else -> loadDetail(false)
            }
        }
    }
}

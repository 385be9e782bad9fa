/*
 * Holds the screen state for one blood-test order. Construction fetches the order by orderId at
 * once and reads the cart item count. Extension functions in this package reuse cartManager,
 * productRepository and notifyManager for cart and notify actions. Fetch results are published
 * through orderDetail and through the UI state set with setUiState.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.history.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.prefs.SessionStore
import app.result.ApiResult
import app.settings.SettingFlagCache
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState
import com.lanrevan.provin.core.entity.BloodOrder
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.repository.BloodTestOrderRepository
import com.lanrevan.provin.data.network.repository.ProductRepository
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData
import kotlinx.coroutines.launch

class OrderBloodDetailViewModel(
    private val orderId: Int,
    private val bloodTestOrderRepository: BloodTestOrderRepository,
    val settingRepository : SessionStore,
    val productRepository: ProductRepository,
    val cartManager: CartManager,
    val notifyManager: SettingFlagCache
) : StateNavigationViewModel() {
    val orderDetail = MutableLiveData<BloodOrder.Detail>()
    val cartCount = MutableLiveData<Int>()
    val total = SingleEventLiveData<Double>()

    /**
     * Both loads run at construction, so observers get data without the screen asking for a first
     * request.
     */
    init {
        requestOrderDetail()
        updateCartCount()
    }

    /** Loads the order's detail (again, from the retry of the screen's error view). */
    fun requestOrderDetail() {
        viewModelScope.launch {
            // Loading is set before the request so that a retry shows progress. Each of the four
            // handled ApiResult types then replaces it with a matching state.
            setUiState(UiState.Loading)
            val response = bloodTestOrderRepository.orderItemDetail(orderId)
            if (response is ApiResult.Success) {
                // The model is published before the state switches to Data.
                orderDetail.value = response.model
                val action = response.model.action
                setUiState(UiState.Data)
            } else if (response is ApiResult.ApiError) {
                setUiState(UiState.ApiError(response.msg))
            } else if (response is ApiResult.Empty) {
                setUiState(UiState.Empty)
            } else if (response is ApiResult.NetworkError) {
                setUiState(UiState.NetworkError)
            }
        }
    }


    fun updateCartCount() {
        val count = cartManager.cartItemCount
        cartCount.value = count
    }

}

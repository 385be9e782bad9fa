/*
 * Loads one order's detail as soon as it is created and publishes it through detail and the
 * screen's UI state. It keeps the order's payment method so that a later pay-again request can use
 * it. On an API error it fires failureEvent, and on a network error it shows errorMessage as a
 * toast when one was given. It can also add order items to the cart and then navigate to the cart
 * tab.
 */
package com.lanrevan.provin.presentation.ui.screen.orders.detail

import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.core.entity.PaymentMethod
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.repository.OrderRepository
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData
import kotlinx.coroutines.launch
import mapper.toCartProduct
import mapper.toCartSku
import app.navigation2.ActionOrderDetailFragmentToNavigatorFragment
import app.result.ApiResult
import app.prefs.SessionStore

class OrderDetailViewModel(
    private val orderId: Int,
    private val errorMessage: String?,
    private val userRepository: UserRepository,
    private val orderRepository: OrderRepository,
    private val cartManager: CartManager,
    val settingRepository: SessionStore,
    analytics: Analytics
) : StateNavigationViewModel() {

    /**
     * Set only by a successful detail load. requestPayAgain reads its id, so the detail must have
     * loaded first.
     */
    var paymentMethod: PaymentMethod? = null
    val detail = MutableLiveData<Order.Detail>()
    val payAgainResult = SingleEventLiveData<Order.Detail.DetailAction>()
    val failureEvent = SingleEventLiveData<Unit>()
    val orderDetail = MutableLiveData<Order.Detail>()

    init {
        // Starts loading on creation, so the screen does not need to ask for the first fetch.
        requestOrderDetail()
    }

    /**
     * Each item is added in turn inside one coroutine. The navigation to the "tab_cart"
     * destination runs only after the loop has finished.
     */
    fun addToCardAndRedirect(items: List<Order.CartItem>) {
        viewModelScope.launch {
            items.forEach {
                cartManager.addToCart(
                    it.product.toCartProduct(),
                    it.sku.toCartSku(),
                    it.count,
                    it.origin
                )
            }
            navigateTo(ActionOrderDetailFragmentToNavigatorFragment("tab_cart", null))
        }
    }

    fun requestOrderDetail() {
        viewModelScope.launch {
            // Loading is set before the request. The Data state set after the when block ends
            // loading on every branch, including errors.
            setUiState(UiState.Loading)
            val result = userRepository.order(orderId)
            when (result) {
                is ApiResult.Success -> {
                    val value = result.model
                    detail.setValue(value)
                    paymentMethod = value.paymentMethod
                    val totalPrice = value.pay
                    setUiState(UiState.Data)
                }
                is ApiResult.ApiError -> failureEvent.setValue(Unit)
                is ApiResult.NetworkError -> errorMessage?.let { showToast(it) }
                else -> {}
            }
            setUiState(UiState.Data)
        }
    }

    fun requestPayAgain(orderId: Int) {
        viewModelScope.launch {
            setUiState(UiState.Loading)
            // Sends the payment method cached from the last successful detail load.
            val result = orderRepository.payAgain(orderId, paymentMethod?.id!!)
            when (result) {
                is ApiResult.ApiError -> failureEvent.setValue(Unit)
                is ApiResult.Success -> {
                    // The server's detail action is published for the screen to act on.
                    payAgainResult.setValue(result.model)
                    setUiState(UiState.Data)
                }

                is ApiResult.NetworkError -> errorMessage?.let { showToast(it) }
                else -> {}
            }
            setUiState(UiState.Data)
        }
    }

}

/*
 * Polls the backend after an in-app bank payment until an order leaves its pending state, then
 * records analytics and moves on to the next checkout screen. There are two parallel paths:
 * checkBloodOrderPaymentStatus handles blood-test orders through BloodTestOrderRepository, and
 * checkOrderPaymentStatus handles regular orders through UserRepository. Each poll runs in
 * viewModelScope, so a pending delay or retry is cancelled when the view model is cleared. Order
 * details are published through the two LiveData fields, and screen changes go through navigateTo
 * inherited from StateNavigationViewModel.
 */
package com.lanrevan.provin.presentation.ui.screen.checkout.step2.bank

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import openbank.ActionOpenBankInAppFragmentToOrderDetailFragment
import openbank.ActionOpenBankInAppFragmentToStepThreeBloodTestFragment
import openbank.ActionOpenBankInAppFragmentToStepThreeFragment
import app.prefs.SessionStore
import app.result.ApiResult
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState
import com.lanrevan.nzcodebase.extenstions.logTag
import com.lanrevan.provin.core.entity.BloodOrder
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.blood.BloodTestManager
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.repository.BloodTestOrderRepository
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.screen.orders.detail.OrderDetailFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * from and source are only passed through to order-submission analytics, while orderId selects the
 * order that both check methods fetch and is also put into the navigation arguments.
 */
class OpenBankInAppViewModel(
        private val cartManager: CartManager,
        private val bloodTestManager: BloodTestManager,
        private val userRepository: UserRepository,
        private val bloodTestOrderRepository: BloodTestOrderRepository,
        private val analytics: Analytics,
        private val settingRepository: SessionStore,
        private val from: Analytics.From?,
        val orderId: Int,
        private val source: String?,
) : StateNavigationViewModel() {

    /**
     * orderDetail is updated on every successful regular-order response, pending ones included,
     * while bloodOrderDetail below is set only when a blood order reaches SUCCESS.
     */
    val orderDetail = MutableLiveData<Order.Detail>()
    val bloodOrderDetail = MutableLiveData<BloodOrder.Detail>()

    init {
        // Runs once per view model instance. It fetches the regular order and reports it as
        // submitted, and a failed response is ignored without retry.
        sendAnalytics()
    }

    private fun sendAnalytics() {
        viewModelScope.launch {
            val result = userRepository.order(orderId)
            if (result is ApiResult.Success) {
                analytics.orderTracker.trackOrderSubmitted(
                    result.model,
                    source,
                    from,
                )
            }
        }
    }

    /**
     * Each call launches a fresh coroutine that waits, fetches, and then either navigates or calls
     * itself again. The calling coroutine then ends, so repeated polling does not nest coroutines
     * or grow a call stack.
     */
    fun checkBloodOrderPaymentStatus() {
        viewModelScope.launch {
            setUiState(UiState.Loading)
            delay(2000)
            val result = bloodTestOrderRepository.orderDetail(orderId)
            Log.i(result.logTag, "requestBloodOrderDetailForCheckPaymentStatus: $result")
            if (result is ApiResult.Success) {
                when (result.model.orderStatus) {
                    BloodOrder.Detail.OrderStatus.SUCCESS -> {
                        bloodOrderDetail.value = result.model

                        // A completed checkout passes 1 and the paid amount as the last argument,
                        // whereas the FAILED branch passes 0 and null instead.
                        analytics.bloodTestTracker.trackBloodTestCheckout(
                            orderId,
                            result.model.paymentMethod,
                            result.model.pay.toFloat(),
                            1,
                            Analytics.From.Checkout,
                            result.model.pay.toFloat()
                        )
                        // clear blood manager
                        bloodTestManager.clearCart()
                        // open next step with success status
                        navigateTo(ActionOpenBankInAppFragmentToStepThreeBloodTestFragment(
                            orderId.toString(),
                            result.model.paymentMethod.name,
                            true
                        ))
                    }
                    BloodOrder.Detail.OrderStatus.FAILED -> {
                        analytics.bloodTestTracker.trackBloodTestCheckout(
                            orderId,
                            result.model.paymentMethod,
                            result.model.pay.toFloat(),
                            0,
                            Analytics.From.Checkout,
                            null
                        )
                        navigateTo(ActionOpenBankInAppFragmentToStepThreeBloodTestFragment(
                            orderId.toString(),
                            result.model.paymentMethod.name,
                            false
                        ))
                    }
                    // Together with the 2000 ms wait at the start of the next call, a pending
                    // order is re-polled about every 3000 ms plus request time, with no limit on
                    // attempts.
                    BloodOrder.Detail.OrderStatus.PENDING -> {
                        Log.i(result.logTag, "Order Pending")
                        delay(1000)
                        checkBloodOrderPaymentStatus()
                    }
                    else -> {
                    }
                }

            } else {
                // request failed, so try again after 2 sec
                delay(2000)
                // A failed request waits here and again at the start of the next call, so retries
                // are spaced about 4000 ms apart and continue for as long as the view model lives.
                checkBloodOrderPaymentStatus()
            }
        }
    }

    fun checkOrderPaymentStatus() {
        viewModelScope.launch {
            setUiState(UiState.Loading)
            delay(2000)
            val result = userRepository.order(orderId)
            Log.i(result.logTag, "requestOrderDetailForCheckPaymentStatus:$result")
            if (result is ApiResult.Success) {
                orderDetail.value = result.model

                analytics.orderTracker.trackOrderSubmitted(
                    result.model,
                    source,
                    from,
                )

                when (result.model.orderStatus) {
                    Order.Detail.OrderStatus.SUCCESS -> {
                        // track order
                        cartManager.getCartItems().list.forEach { cartItem ->
                            analytics.productTracker.trackProductOrdered(
                                cartItem.product.id,
                                cartItem.sku.id,
                                cartItem.count,
                                result.model.id.toString()
                            )
                        }
                        // Product ids must be read before removeAll empties the cart, because they
                        // are handed to the step-three screen as an IntArray; the tracking loop
                        // above likewise reads the items before removal.
                        val productIds = cartManager.getProductIds()
                        cartManager.removeAll()

                        navigateTo(
                            ActionOpenBankInAppFragmentToStepThreeFragment(
                                orderId.toString(),
                                result.model.paymentMethod.name,
                                productIds.toIntArray()
                            )
                        )
                    }
                    Order.Detail.OrderStatus.FAILED -> {
                        // The flag is a static on OrderDetailFragment and is set before
                        // navigating, so it already holds true when the detail screen is shown.
                        OrderDetailFragment.shouldOpenPaymentDialog = true
                        navigateTo(ActionOpenBankInAppFragmentToOrderDetailFragment(orderId))
                    }
                    // This follows the same cadence as the blood-order path, about 3000 ms between
                    // polls while the order is pending.
                    Order.Detail.OrderStatus.PENDING -> {
                        Log.i(result.logTag, "Order Pending")
                        delay(1000)
                        checkOrderPaymentStatus()
                    }
                    else -> {
                        // nothing for now
                    }
                }

            } else {
                // request failed, so try again after 2 sec
                delay(2000)
                checkOrderPaymentStatus()
            }
        }
    }
}

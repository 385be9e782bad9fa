/*
 * Runs checkout step two against the order repository. Construction copies the chosen Normal slots
 * into deliveryTimes and starts a calculation; later calls submit the order or, after the bank
 * page, check its payment status. Calculate and submit send the same inputs, read when the request
 * runs, so the screen must set the fields first. Each request shows Loading while it runs and Data
 * once it ends, whatever the outcome. Results reach the screen through calculateState, toasts and
 * navigation actions.
 */
package com.lanrevan.provin.presentation.ui.screen.checkout.step2

import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.core.entity.PaymentMethod
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.repository.OrderRepository
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.screen.checkout.step1.sub.ChooseShippingDialog
import java.util.ArrayList
import kotlinx.coroutines.launch
import app.model.Calculate as CalculateModel
import app.ui.state.StateNavigationViewModel
import app.prefs.SessionStore
import app.result.ApiResult
import app.ui.state.UiState
import app.ui.checkout.ActionStepTwoToOpenBankInApp
import app.ui.checkout.ActionStepTwoToOrderDetail
import app.ui.checkout.ActionStepTwoToStepThree
import com.lanrevan.provin.core.entity.SubmitOrder

/**
 * Takes the delivery choice from step one, plus the strings shown on a network failure or when the
 * bank link is missing.
 */
class StepTwoViewModel( private val address: Address,
                 private val cartManager: CartManager,
                 private val orderRepository: OrderRepository,
                 private val networkErrorMsg: String,
                 private val paymentGatewayNotAvailable: String,
                 val settingRepository: SessionStore,
                 private val deliveryAction: ChooseShippingDialog.Action?,
                 private val userRepository: UserRepository,
                  private val analytics: Analytics) : StateNavigationViewModel() {

    /**
     * Null until a calculation picks the server's selected method; requestSubmit asserts it with
     * !!, so submitting before a method exists throws.
     */
    var selectedPaymentMethod: PaymentMethod? = null
    var isProcessing: Boolean = false
    var shippingFee: Double = 0.0
    /**
     * Amount to pay from the last successful calculation; null before the first one.
     */
    var totalAmount: Double? = null
    /**
     * Each successful calculation posts the model with the response's coupon warning and error
     * messages copied in.
     */
    val calculateState = MutableLiveData<CalculateModel>()
    var isFirstLoad=true
    val availableMethods  =MutableLiveData<List<PaymentMethod>>()
    /**
     * Holds the Normal action's slots and stays empty for Premium or no choice; both requests send
     * it as is.
     */
    val deliveryTimes: ArrayList<Order.Parcel.DeliveryTime> = arrayListOf()
    var isTimeSlotEnabled = true
    var note: String? = null
    /** The coupon code sent with calculate and submit (the screen sets it, or null to drop it). */
    var errorMessage: String? = null

    /**
     * The slots are added before requestCalculate, so the first calculation already carries them.
     */
    init {
        (deliveryAction as? ChooseShippingDialog.Action.Normal)?.let { deliveryTimes.addAll(it.selectedDeliveryTime) }
        requestCalculate()
    }

    // Calculate Logic
    fun requestCalculate() {
        viewModelScope.launch {
            setUiState(UiState.Loading)
            when (val result = orderRepository.calculate(address, selectedPaymentMethod, cartManager.getCartItems(),
                errorMessage, deliveryTimes, isProcessing, deliveryAction == ChooseShippingDialog.Action.Premium)) {
                is ApiResult.Success -> {
                    val model = result.model
                    // A method already chosen is kept; only while none is set does a calculation
                    // adopt the one the server marks selected, and it stays null if there is none.
                    if (selectedPaymentMethod == null) {
                        selectedPaymentMethod = model.paymentMethods.firstOrNull { it.selected }
                    }
                    totalAmount = model.toPay
                    calculateState.value = model.copy(
                        couponWarningMsg = result.meta.couponWarningMsg,
                        couponErrorMsg = result.meta.couponErrorMsg
                    )
                }
                is ApiResult.ApiError -> {
                    result.msg?.let { showToast(it) }
                    // A failed calculation leaves the step: an API error toasts its message if
                    // there is one, and every other failure goes up silently.
                    navigateUp()
                }
                else -> navigateUp()
            }
            setUiState(UiState.Data)
        }
    }

    fun showError(msg: String) = showToast(msg)

    fun requestSubmit() {
        viewModelScope.launch {
            setUiState(UiState.Loading)
            val method = selectedPaymentMethod!!
            when (val response = orderRepository.submit(address, method, cartManager.getCartItems(),
                errorMessage, deliveryTimes, isProcessing, deliveryAction == ChooseShippingDialog.Action.Premium)) {
                is ApiResult.Success -> {
                    // The success model is cast to SubmitOrder, and its action type picks the next
                    // step.
                    val submitOrder = response.model as SubmitOrder
                    when (submitOrder.action.type) {
                        SubmitOrder.Action.Type.BANK -> {
                            val url = submitOrder.action.url
                            if (url != null) {
                                // The bank page gets the URL, the new order id, errorMessage, the
                                // method and the checkout source; a missing URL toasts the gateway
                                // message and goes back instead.
                                navigateTo(ActionStepTwoToOpenBankInApp(url, submitOrder.order.id, errorMessage, method, Analytics.From.Checkout))
                            } else {
                                showToast(paymentGatewayNotAvailable)
                                navigateBack()
                            }
                        }
                        SubmitOrder.Action.Type.SUCCESS -> orderPlaced(submitOrder.order.id, method.name)
                        SubmitOrder.Action.Type.UNKNOWN -> {
                            showToast("Unknown action type")
                            navigateBack()
                        }
                    }
                }
                is ApiResult.ApiError -> response.msg?.let { showToast(it) }
                is ApiResult.NetworkError -> showToast(networkErrorMsg)
                else -> {
                }
            }
            // API and network errors only toast, so the user stays on this step.
            setUiState(UiState.Data)
        }
    }

    /** Tracks the cart's products, empties the cart and opens step three. */
    private suspend fun orderPlaced(orderId: Int, paymentMethod: String) {
        // Product ids are read before removeAll, because the cart is empty afterwards and step
        // three still receives them.
        val productIds = cartManager.getProductIds()
        cartManager.getCartItems().list.forEach {
            // One tracking event per cart line, with product, SKU, count and the order id as text.
            analytics.productTracker.trackProductOrdered(it.product.id, it.sku.id, it.count, orderId.toString())
        }
        cartManager.removeAll()
        navigateTo(ActionStepTwoToStepThree(orderId.toString(), paymentMethod, productIds.toIntArray()))
    }

    /** After the bank page: a paid order goes to step three, a failed one to its detail. */
    fun requestOrderDetailForCheckPaymentStatus(orderId: Int) {
        viewModelScope.launch {
            setUiState(UiState.Loading)
            val response = userRepository.order(orderId)
            if (response is ApiResult.Success) {
                when (response.model.orderStatus) {
                    // Step three gets the payment method name from the order detail, not from
                    // selectedPaymentMethod; a failed response or any other status only ends the
                    // loading state.
                    Order.Detail.OrderStatus.SUCCESS -> orderPlaced(orderId, response.model.paymentMethod.name)
                    Order.Detail.OrderStatus.FAILED -> navigateTo(ActionStepTwoToOrderDetail(orderId))
                    else -> {
                    }
                }
            }
            setUiState(UiState.Data)
        }
    }
}

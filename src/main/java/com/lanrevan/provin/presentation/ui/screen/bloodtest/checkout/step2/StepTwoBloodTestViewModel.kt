/*
 * Drives the second blood test checkout step: it prices the cart through the repository, submits
 * the order, and checks a paid order's status. requestCalculate runs on creation and can run
 * again. Each run fills the shared fields selectedPaymentMethod, nextOrderId and totalAmount, and
 * requestSubmit later reads them. So a successful calculation has to come first, because submit
 * requires a non-null payment method. Each request switches the UI state to Loading and back to
 * Data, and results reach the screen as toasts, navigation or calculationState.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.checkout.step2

import android.util.Log
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.core.entity.BloodOrder.Detail.OrderStatus
import com.lanrevan.provin.core.entity.SubmitOrder.Action as PaymentAction
import com.lanrevan.provin.core.entity.PaymentMethod
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.blood.BloodTestManager
import com.lanrevan.provin.data.network.repository.BloodTestOrderRepository
import kotlinx.coroutines.launch
import app.model.BloodTestCalculate
import app.navigation.bloodtest.ActionStepTwoBloodTestFragmentToOpenBankInAppFragment
import app.navigation.bloodtest.ActionStepTwoBloodTestFragmentToStepThreeBloodTestFragment
import app.prefs.SessionStore
import app.result.ApiResult
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState

class StepTwoBloodTestViewModel(
    private val address: Address?,
    private val bloodTestManager: BloodTestManager,
    private val bloodTestOrderRepository: BloodTestOrderRepository,
    private val networkErrorMsg: String,
    private val paymentGatewayNotAvailable: String,
    private val settingRepository: SessionStore,
    private val analytics: Analytics
) : StateNavigationViewModel() {
    /**
     * Holds the latest successful calculation only; failed calculations leave the previous value
     * in place.
     */
    val calculationState = MutableLiveData<BloodTestCalculate>()
    /**
     * Replaced after every successful calculation by the method the server flags as selected, or
     * null if none is flagged; requestSubmit requires it to be non-null.
     */
    var selectedPaymentMethod: PaymentMethod? = null
    /**
     * Set from model.toPay on each successful calculation; stays 0.0 until then and is only read
     * for success analytics in requestSubmit.
     */
    private var totalAmount = 0.0
    /**
     * Sent with both calculate and submit, and overwritten after every successful calculation.
     */
    var nextOrderId: String? = null

    /** The stored settings (the screen reads the country from them). */
    val preferences: SessionStore get() = settingRepository

    /**
     * Starts pricing as soon as the ViewModel exists, so the screen gets a total without asking
     * for one.
     */
    init {
        requestCalculate()
    }

    /** Calculates the blood cart with the address, the chosen method and the coupon. */
    fun requestCalculate() {
        viewModelScope.launch {
            setUiState(UiState.Loading)
            when (val result =
                bloodTestOrderRepository.calculate(
                    address,
                    selectedPaymentMethod,
                    bloodTestManager.getCart(),
                    this@StepTwoBloodTestViewModel.nextOrderId,
                )) {
                is ApiResult.Success -> {
                    val model = result.model
                    val meta = result.meta

                    // Takes the model's couponCode, so the next calculate or submit sends that
                    // value back.
                    nextOrderId = model.couponCode
                    // If several methods are flagged, only the first counts; if none is, the field
                    // becomes null.
                    selectedPaymentMethod = model.paymentMethods.firstOrNull { it.selected }

                    // The copy keeps the model but carries the coupon warning from the response
                    // meta; setValue is safe here because viewModelScope runs on the main
                    // dispatcher.
                    calculationState.setValue(
                        model.copy(couponWarningMsg = meta.couponWarningMsg)
                    )
                    totalAmount = model.toPay

                    // Submit tracking runs only when no coupon code came back, once per cart item,
                    // and it passes model.nextOrderId rather than the field just assigned.
                    if (nextOrderId == null) {
                        for (product in bloodTestManager.getCart().items) {
                            analytics.bloodTestTracker.trackBloodTestSubmit(
                                product.collectionId,
                                product.skuId,
                                product.count,
                                model.nextOrderId
                            )
                        }
                    }
                }
                is ApiResult.ApiError -> {
                    // An API error shows the server message if there is one and leaves the screen;
                    // any other non-success result leaves without a message.
                    result.msg?.let {
                        showToast(it)
                    }
                    navigateUp()
                }
                else -> {
                    navigateUp()
                }
            }
            // Reached on every branch, including after navigateUp.
            setUiState(UiState.Data)
        }
    }

    fun showError(msg: String) = showToast(msg)

    /**
     * Maps the order status to a result flag: SUCCESS gives true, FAILED and CANCELED give false,
     * and PENDING or any other status gives null, which keeps the screen. Analytics gets status
     * codes 1, 0 and -1, with revenue only on SUCCESS.
     */
    fun requestBloodOrderDetailForCheckPaymentStatus(orderId: Int) {
        viewModelScope.launch {
            setUiState(UiState.Loading)
            val response = bloodTestOrderRepository.orderDetail(orderId)

            Log.i(
                LogTags.tagOf(response),
                "requestBloodOrderDetailForCheckPaymentStatus: $response"
            )

            if (response is ApiResult.Success) {
                val success =
                    when (response.model.orderStatus) {
                        OrderStatus.PENDING -> null

                        OrderStatus.FAILED -> {
                            analytics.bloodTestTracker.trackBloodTestCheckout(
                                orderId,
                                response.model.paymentMethod,
                                response.model.amount.toFloat(),
                                0,
                                Analytics.From.Checkout,
                                null,
                            )

                            // A failed payment still empties the cart before moving on.
                            bloodTestManager.clearCart()
                            false
                        }

                        OrderStatus.SUCCESS -> {
                            analytics.bloodTestTracker.trackBloodTestCheckout(
                                orderId,
                                response.model.paymentMethod,
                                response.model.amount.toFloat(),
                                1,
                                Analytics.From.Checkout,
                                response.model.amount.toFloat(),
                            )

                            bloodTestManager.clearCart()
                            true
                        }

                        // Unlike FAILED and SUCCESS, a canceled order keeps the cart.
                        OrderStatus.CANCELED -> {
                            analytics.bloodTestTracker.trackBloodTestCheckout(
                                orderId,
                                response.model.paymentMethod,
                                response.model.amount.toFloat(),
                                -1,
                                Analytics.From.Checkout,
                                null,
                            )

                            false
                        }

                        // Any other status leaves the checkout screen as it is
                        else -> null
                    }

                // Only a decided outcome moves on to step three; a non-success response never gets
                // here and just restores the Data state.
                if (success != null) {
                    navigateTo(
                        ActionStepTwoBloodTestFragmentToStepThreeBloodTestFragment(
                            orderId.toString(),
                            response.model.paymentMethod.name,
                            success
                        )
                    )
                }
            }
            // A pending order keeps the screen: its content comes back from the loader.
            setUiState(UiState.Data)
        }
    }

    /**
     * Submits the cart with the chosen method and branches on the action type the server returns;
     * selectedPaymentMethod must already be set by a calculation or by the screen.
     */
    fun requestSubmit() {
        viewModelScope.launch {
            setUiState(UiState.Loading)

            val response =
                bloodTestOrderRepository.submit(
                    address,
                    selectedPaymentMethod!!,
                    bloodTestManager.getCart(),
                    nextOrderId
                )

            when (response) {
                is ApiResult.Success -> {
                    val submitOrderModel = response.model

                    when (submitOrderModel.action.type) {
                        // BANK opens the in-app bank page with the URL, order id, nextOrderId and
                        // method, and keeps the cart in this branch.
                        PaymentAction.Type.BANK -> {
                            val url = submitOrderModel.action.url
                            if (url != null) {
                                navigateTo(
                                    ActionStepTwoBloodTestFragmentToOpenBankInAppFragment(
                                        url,
                                        submitOrderModel.order.id,
                                        nextOrderId,
                                        selectedPaymentMethod!!,
                                        Analytics.From.Checkout,
                                    )
                                )
                            } else {
                                // Without a redirect URL the payment gateway can't be opened
                                showToast(paymentGatewayNotAvailable)
                                // With no URL the cart is cleared and the screen is left.
                                bloodTestManager.clearCart()
                                navigateBack()
                            }
                        }

                        // SUCCESS means no external payment step is needed, so the order completes
                        // here.
                        PaymentAction.Type.SUCCESS -> {
                            val orderId = submitOrderModel.order.id.toString()

                            // Tracking has to happen before clearCart, because this loop reads the
                            // cart items; clearing first would track nothing.
                            for (product in bloodTestManager.getCart().items) {
                                analytics.bloodTestTracker.trackBloodTestSubmit(
                                    product.collectionId,
                                    product.skuId,
                                    product.count,
                                    orderId
                                )
                            }

                            bloodTestManager.clearCart()

                            // Revenue comes from totalAmount of the last calculation, not from an
                            // amount in the submit response.
                            analytics.bloodTestTracker.trackBloodTestCheckout(
                                submitOrderModel.order.id,
                                selectedPaymentMethod!!,
                                totalAmount.toFloat(),
                                1,
                                Analytics.From.Checkout,
                                totalAmount.toFloat(),
                            )

                            navigateTo(
                                ActionStepTwoBloodTestFragmentToStepThreeBloodTestFragment(
                                    orderId,
                                    selectedPaymentMethod?.name ?: "Nothing",
                                    true
                                )
                            )
                        }

                        // An unrecognised action abandons the checkout: the cart is cleared and
                        // the screen closed.
                        PaymentAction.Type.UNKNOWN -> {
                            showToast("Unknown action type")
                            bloodTestManager.clearCart()
                            navigateBack()
                        }

                        else -> {
                        }
                    }
                }
                is ApiResult.NetworkError -> {
                    // Unlike a failed calculation, a failed submit keeps the user on this screen
                    // so they can retry.
                    showToast(networkErrorMsg)
                }
                is ApiResult.ApiError -> {
                    response.msg?.let {
                        showToast(it)
                    }
                }
                else -> {
                }
            }

            // Runs after every branch, including after navigation, so the loading indicator never
            // stays on.
            setUiState(UiState.Data)
        }
    }
}

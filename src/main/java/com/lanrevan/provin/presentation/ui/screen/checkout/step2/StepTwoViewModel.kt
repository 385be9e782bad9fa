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

class StepTwoViewModel( private val address: Address,
                 private val cartManager: CartManager,
                 private val orderRepository: OrderRepository,
                 private val networkErrorMsg: String,
                 private val paymentGatewayNotAvailable: String,
                 private val settingRepository: SessionStore,
                 private val deliveryAction: ChooseShippingDialog.Action,
                 private val userRepository: UserRepository,
                  private val analytics: Analytics) : StateNavigationViewModel() {

    var selectedPaymentMethod: PaymentMethod? = null
    var isProcessing: Boolean = false
    var shippingFee: Double = 0.0
    /**
     * totalAmount stays null until a total is set. shippingFee starts at 0.0 instead.
     */
    var totalAmount: Double? = null
    val calculateState = MutableLiveData<CalculateModel>()
    var isFirstLoad=true
    val availableMethods  =MutableLiveData<List<PaymentMethod>>()
    /**
     * This is a mutable list filled in place, so callers that hold it see later changes.
     */
    val deliveryTimes: ArrayList<Order.Parcel.DeliveryTime> = arrayListOf()
    var isTimeSlotEnabled = true
    var note: String? = null

    /**
     * Every new instance starts one calculate request as soon as it is constructed.
     */
    init {
        requestCalculate()
    }

    // Calculate Logic
    private fun requestCalculate() {
        // Work launched in viewModelScope is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
        }
    }
}

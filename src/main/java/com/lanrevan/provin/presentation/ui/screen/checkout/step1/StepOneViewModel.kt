/*
 * Runs the first checkout step: it loads the user's saved addresses on creation, lets the screen
 * remove one, and asks the order repository to price the cart for the chosen address. Each request
 * runs in viewModelScope, sets Loading first, then turns the ApiResult into a UiState, a toast or
 * navigating up. requestCalculate reads selectedAddress, so an address must be loaded first, and
 * it may rewrite shippingAction from the result.
 */
package com.lanrevan.provin.presentation.ui.screen.checkout.step1

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.model.Calculate
import app.prefs.SessionStore
import app.result.ApiResult
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.repository.OrderRepository
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData
import com.lanrevan.provin.presentation.ui.screen.checkout.step1.sub.ChooseShippingDialog
import kotlinx.coroutines.launch

class StepOneViewModel(
    val userRepository: UserRepository, val cartManager: CartManager,
    val orderRepository: OrderRepository, val settingRepository: SessionStore
) : StateNavigationViewModel() {
    /**
     * Set to the first loaded address and moved to the next one when it is removed;
     * requestCalculate uses it with !!, so calling that while it is null throws.
     */
    var selectedAddress: Address? = null

    val calculateResult = SingleEventLiveData<Calculate>()
    val addresses = MutableLiveData<List<Address>>()


    /**
     * Starts as Premium and becomes Normal only when a calculation returns delivery times for the
     * first parcel.
     */
    var shippingAction: ChooseShippingDialog.Action = ChooseShippingDialog.Action.Premium

    init {
        requestAddress()
    }

    fun requestAddress() {
        viewModelScope.launch {
            setUiState(UiState.Loading)
            when (val response = userRepository.address()) {
                is ApiResult.Success -> {
                    if (response.model.items.isNotEmpty()) {
                        this@StepOneViewModel.addresses.value = response.model.items
                        // Only the first item is marked selected here; the others keep the flag
                        // the repository gave them.
                        response.model.items.firstOrNull()?.let {
                            it.selected = true
                            selectedAddress = it
                        }
                        setUiState(UiState.Data)
                    } else {
                        setUiState(UiState.Empty)
                    }
                }
                is ApiResult.Empty -> {
                    setUiState(UiState.Empty)
                }
                is ApiResult.ApiError -> {
                    setUiState(UiState.ApiError(response.msg))
                }
                is ApiResult.NetworkError -> {
                    setUiState(UiState.NetworkError)
                }
            }
        }

    }

    fun requestCalculate() {
        viewModelScope.launch {
            setUiState(UiState.Loading)
            // Method, coupon and delivery times are sent as null and wallet and premium shipping
            // as false, whatever shippingAction holds.
            when (val response = orderRepository.calculate(
                address = selectedAddress!!,
                method = null,
                cart = cartManager.getCartItems(),
                couponCode = null,
                deliveryTimes = null,
                useWallet = false,
                premiumShipping = false
            )) {
                is ApiResult.Success -> {
                    calculateResult.setValue(
                        Calculate.withCouponErrorMsg(
                            response.model,
                            response.meta.couponErrorMsg
                        )
                    )
                    // first() throws if the result has no parcels.
                    response.model.parcels.first().deliveryTimes?.let {
                        shippingAction = ChooseShippingDialog.Action.Normal(it)
                    }
                }
                is ApiResult.NetworkError -> {
                    // Every result other than Success leaves this step.
                    navigateUp()
                }
                is ApiResult.ApiError -> {
                    response.msg?.let {
                        showToast(it)
                    }
                    navigateUp()
                }
                else -> {
                    navigateUp()
                }
            }

            // Runs after every branch, including those that navigated up, so Loading never stays
            // on screen.
            setUiState(UiState.Data)
        }
    }

    fun requestRemoveAddress(address: Address) {
        viewModelScope.launch {
            setUiState(UiState.Loading)
            when (val response = userRepository.removeAddress(address)) {
                is ApiResult.Success -> {

                }
                is ApiResult.Empty -> {
                    // The local list is pruned only on Empty; the other results change nothing but
                    // still end in Data. Example: removing id 7 from [5, 7] with 7 selected leaves
                    // [5], with 5 selected.
                    addresses.value?.let {
                        val newAdd = it.filter { address.id != it.id }
                        if (newAdd.isEmpty()) {
                            setUiState(UiState.Empty)
                            // Returning here keeps Empty from being overwritten by Data below; the
                            // LiveData still holds the old list.
                            return@launch
                        } else {
                            if (selectedAddress?.id == address.id) {
                                selectedAddress = newAdd.first().also { it.selected = true }
                            }
                            this@StepOneViewModel.addresses.value = newAdd
                        }
                    }
                }
                is ApiResult.ApiError -> {

                }
                is ApiResult.NetworkError -> {

                }
            }

            setUiState(UiState.Data)
        }
    }

}

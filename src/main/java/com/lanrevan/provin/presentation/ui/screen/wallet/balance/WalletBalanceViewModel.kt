/*
 * Loads the user's wallet into LiveData and starts top-up charges, reporting progress through the
 * inherited UI state. requestWallet runs once from init and can be called again; it sets Loading,
 * asks the repository, then maps each ApiResult case to a matching UiState. requestCharge also
 * sets Loading. When the charge succeeds and carries a gateway URL, it navigates to the payment
 * screen with that URL and the charge id. It ends in Data state on every path.
 */
package com.lanrevan.provin.presentation.ui.screen.wallet.balance

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lanrevan.provin.core.entity.PaymentMethod
import com.lanrevan.provin.data.network.repository.WalletRepository
import kotlinx.coroutines.launch
import localization.Strings
import app.model.Wallet
import app.wallet.ActionWalletNavigatorFragmentToWalletPaymentFragment
import app.result.ApiResult
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState

class WalletBalanceViewModel(
    private val walletRepository: WalletRepository,
) : StateNavigationViewModel() {

    val wallet = MutableLiveData<Wallet>()

    init {
        requestWallet()
    }

    fun requestWallet() {
        // Loading starts as soon as the view model is created; the screen's retry asks again.
        viewModelScope.launch {
            setUiState(UiState.Loading)

            when (val result = walletRepository.wallet()) {
                is ApiResult.Success -> {
                    // The options from the repository are discarded and replaced with this fixed
                    // list of six amounts, so the offered choices never depend on the server.
                    wallet.value = result.data.copy(options = listOf(5.0, 7.0, 10.0, 15.0, 20.0, 30.0))
                    setUiState(UiState.Data)
                }
                is ApiResult.ApiError -> setUiState(UiState.ApiError(result.message))
                is ApiResult.Empty -> setUiState(UiState.Empty)
                is ApiResult.NetworkError -> setUiState(UiState.NetworkError)
            }
        }
    }

    /**
     * Returns the launched Job; callers can ignore it since all results are reported through UI
     * state, toast or navigation.
     */
    fun requestCharge(amount: Double, paymentMethod: PaymentMethod) = viewModelScope.launch {
        setUiState(UiState.Loading)

        val result = walletRepository.charge(amount, paymentMethod)
        if (result is ApiResult.Success) {
            val charge = result.data
            val url = charge.action.url
            // With no gateway URL there is nothing to open, so the user sees a toast and the
            // screen goes back to Data without navigating.
            if (url == null) {
                showToast(Strings.get("Payment gateway address was not available. Please contact support!"))
                setUiState(UiState.Data)
                return@launch
            }

            // The charge id is passed as a string next to the URL so the payment screen can refer
            // to this charge.
            navigateTo(
                ActionWalletNavigatorFragmentToWalletPaymentFragment(
                    url, charge.id.toString()
                )
            )
        }

        setUiState(UiState.Data)
    }
}

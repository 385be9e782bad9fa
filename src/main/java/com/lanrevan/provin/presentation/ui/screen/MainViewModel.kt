/*
 * Application-level view model that, when created, loads the cart and then initializes the
 * blood-test manager in one coroutine, starts analytics on the same scope, and exposes one-shot
 * error and navigation event streams.
 */
package com.lanrevan.provin.presentation.ui.screen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.blood.BloodTestManager
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData
import kotlinx.coroutines.launch
import app.language2.LanguageManager

class MainViewModel(
    val localizationManager: LanguageManager,
    private val cartManager: CartManager,
    private val bloodTestManager: BloodTestManager,
    analytics: Analytics,
) : ViewModel() {
    val errorMessages = SingleEventLiveData<String>()
    val navigationEvents = SingleEventLiveData<Unit>()

    init {
        viewModelScope.launch {
            cartManager.loadCart()
            bloodTestManager.init()
        }
        // Analytics gets viewModelScope, so any work it launches there is cancelled when this view
        // model is cleared.
        analytics.initialize(viewModelScope)
    }
}

/*
 * Drives the home screen. On creation it loads the home page from HomeRepository, publishes it
 * through homePage and turns each ApiResult outcome into a UiState. Product taps add or remove one
 * unit through CartManager; the add path also reports to analytics and then emits the cart total
 * through price. Notify-me requests go to ProductRepository, and the chosen flag is also stored in
 * SettingFlagCache.
 */
package com.lanrevan.provin.presentation.ui.screen.navigator.home

import android.util.Log
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import app.model.Home
import app.prefs.SessionStore
import app.result.ApiResult
import app.settings.SettingFlagCache
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState
import mapper.toCartProduct
import mapper.toCartSku
import com.lanrevan.nzcodebase.extenstions.logTag
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.data.network.repository.HomeRepository
import com.lanrevan.provin.data.network.repository.ProductRepository
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeViewModel(
    private val homeRepository: HomeRepository,
    private val productRepository: ProductRepository,
    val cartManager: CartManager,
    val settingRepository: SessionStore,
    private val analytics: Analytics,
    val notifyManger: SettingFlagCache
) : StateNavigationViewModel() {

    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
    /**
     * Only set on Success, so an empty or failed reload leaves the previously loaded Home in
     * place.
     */
    val homePage = MutableLiveData<Home>()
    /**
     * Receives the cart total after each add; removing a product does not emit here.
     */
    val price = SingleEventLiveData<Double>()

    init {
        // The first load starts as soon as the view model is created, so the screen needs no
        // explicit call.
        requestHomePage()
    }


    fun requestHomePage() {

        viewModelScope.launch {
            // Loading is set before every request, so a retry shows progress again, not only the
            // first load.
            setUiState(UiState.Loading)
            homeRepository.homePage().also {
                Log.d(it.logTag(), "requestHomePage: $it ")
                when (it) {
                    is ApiResult.Success -> {
                        // setValue is allowed here because viewModelScope runs on the main
                        // dispatcher.
                        homePage.setValue(it.model)
                        setUiState(UiState.Data)
                    }
                    is ApiResult.Empty -> setUiState(UiState.Empty)
                    is ApiResult.ApiError -> {
                        // The message from the API error is passed on to the UI state.
                        setUiState(UiState.ApiError(it.msg))
                    }
                    is ApiResult.NetworkError -> {
                        // show the network error; its retry requests the home page again
                        setUiState(UiState.NetworkError)
                    }
                }
            }
        }
    }

    fun deteriorateProduct(product: Product) {
        viewModelScope.launch {
            // Removes exactly one unit, tagged with the same PROVIN origin that the add path uses.
            cartManager.removeFromCart(product.toCartProduct(), product.sku.toCartSku(), 1, Origin(Origin.FromType.PROVIN))
        }
    }


    fun iterateProduct(product: Product, event: Home.Section.Header?) {
        viewModelScope.launch {
            cartManager.addToCart(product.toCartProduct(), product.sku.toCartSku(), 1, Origin(Origin.FromType.PROVIN))

            // quantity is read after addToCart, so it includes the unit just added. Either of the
            // two suggestion-collection actions is reported as a Collection source; any other
            // action, or a null header, is reported as HomePage.
            analytics.cartTracker.trackAddToCart(
                product.id,
                product.name,
                product.sku,
                cartManager.cartPrice().price,
                product.brand,
                null,
                null,
                quantity = cartManager.countOf(product.sku.id),
                from = when (event?.more?.action) {
                    "provinapp://openCollection/quizsuggestion", "provinapp://openCollection/bloodTestSuggestion" -> Analytics.From.Collection(
                        "provinapp://openCollection/quizsuggestion".substringAfterLast("/"))
                    else -> Analytics.From.HomePage(null, null, null)
                }
            )
            // The cart total is read after tracking and emitted for observers of price.
            val skuPrice = cartManager.cartPrice()
            price.setValue(skuPrice.price)
        }
    }

    fun requestNotifyMe(dressId: Int, flag: Boolean) {
        viewModelScope.launch {
            val result = productRepository.notifyMe(dressId, flag)

            // The flag is stored whatever the request returned, so the local flag follows the
            // user's choice even when the call fails.
            notifyManger.putFlag(dressId, flag)

            val s = result is ApiResult.Success
        }
    }


}

/*
 * Loads the detail of one uploaded blood test by its order id and lets the screen add or remove
 * the products it shows to or from the cart. Loading starts on creation, moves the UI state to
 * Loading, then to the state matching the ApiResult, and publishes the model only on success. Each
 * cart change moves one unit of the product's default SKU with a fixed PROVIN origin. Adding also
 * reports to analytics and emits the new cart total through priceEvent.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.history.uploadDetail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.data.network.repository.ProductRepository
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData
import kotlinx.coroutines.launch
import mapper.toCartProduct
import mapper.toCartSku
import app.model.UploadedBloodTestDetail
import app.prefs.SessionStore
import app.result.ApiResult
import app.settings.SettingFlagCache
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState

class UploadDetailViewModel(
    private val userRepository: UserRepository,
    private val orderId: Int,
    val cartManager: CartManager,
    val notifyManger: SettingFlagCache,
    private val productRepository: ProductRepository,
    val settingRepository: SessionStore,
    private val analytics: Analytics,
) : StateNavigationViewModel() {

    /**
     * Set only when the request returns Success; any other result leaves the last value in place.
     */
    val orderDetailState = MutableLiveData<UploadedBloodTestDetail>()

    val cartCount = MutableLiveData<Int>()
    val priceEvent = SingleEventLiveData<Double>()

    init {
        requestOrderDetail()
        // Read once at creation; the add and remove calls below do not refresh it.
        cartCount.value = cartManager.itemCount()
    }

    fun requestOrderDetail() {
        viewModelScope.launch {
            setUiState(UiState.Loading)

            val response = userRepository.orderUploadDetail(orderId)

            // An ApiResult of a type not matched here leaves the state at Loading.
            if (response is ApiResult.Success) {
                setUiState(UiState.Data)
                orderDetailState.value = (response.model)
            } else if (response is ApiResult.ApiError) {
                setUiState(UiState.ApiError(response.msg))
            } else if (response is ApiResult.Empty) {
                setUiState(UiState.Empty)
            } else if (response is ApiResult.NetworkError) {
                setUiState(UiState.NetworkError)
            }
        }
    }

    fun deteriorateProduct(product: Product) {
        viewModelScope.launch {
            val origin = Origin(Origin.FromType.PROVIN)
            // Removes a single unit per call, so a product with a quantity of 3 needs three calls
            // to leave the cart.
            cartManager.removeFromCart(product.toCartProduct(), product.defaultSku.toCartSku(), 1, origin)
        }
    }

    fun iterateProduct(product: Product) {
        viewModelScope.launch {
            val origin = Origin(Origin.FromType.PROVIN)

            cartManager.addToCart(product.toCartProduct(), product.defaultSku.toCartSku(), 1, origin)
            // Price and count are read after addToCart, so they already include the unit just
            // added.
            analytics.cartTracker.trackAddToCart(
                product.id, product.name, product.defaultSku, cartManager.cartPrice().price, product.brand, null, null, cartManager.countOf(product.defaultSku.id), Analytics.From.UploadBloodTestDetail)
            // The total is read again here, after tracking, rather than reusing the value passed
            // to analytics.
            priceEvent.value = cartManager.cartPrice().price
        }
    }

    fun requestNotifyMe(productId: Int, notify: Boolean) {
        viewModelScope.launch {
            val response = productRepository.notifyMe(productId, notify)
            // The local flag is stored whatever the server answers.
            notifyManger.putFlag(productId, notify)

            when (response) {
                is ApiResult.Success -> {
                }
                is ApiResult.ApiError -> {
                }
                else -> {
                }
            }
        }
    }
}

/*
 * Loads the cart through cartManager's availability check and publishes it as LiveData along with
 * a UI state. It also forwards add, remove and sku-removal actions to CartManager. requestCart
 * runs once at construction and can be run again, and each run cancels the one before it, so only
 * the latest response sets the state. A successful load sends a cart-viewed analytics event built
 * from the cart's size, prices, ids and session settings. Adding an item sends an add-to-cart
 * event.
 */
package com.lanrevan.provin.presentation.ui.screen.navigator.cart

import android.annotation.SuppressLint
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lanrevan.nzcodebase.extenstions.logTag
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.model.dao.Origin
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.model.CartItem
import app.prefs.SessionStore
import app.result.ApiResult
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState

class CartViewModel(
    val cartManager: CartManager,
    val settingRepository: SessionStore,
    private val analytics: Analytics
) : StateNavigationViewModel() {

    /**
     * Holds the latest requestCart coroutine so that a new request can cancel it.
     */
    private var cartJob: Job? = null
    val cartLiveData = MutableLiveData<CartManager.CartItems>()

    init {
        // The first load shows the loading state.
        requestCart(true)
    }

    /**
     * When showLoading is false, no Loading state is set and API or network failures leave the
     * current state unchanged, so a refresh keeps what is shown. Empty is set in either case.
     */
    @SuppressLint("SuspiciousIndentation")
    fun requestCart(showLoading: Boolean) {
        // Cancelling first stops a slower earlier response from overwriting a newer one.
        cartJob?.cancel(null)
        cartJob = viewModelScope.launch {
            if (showLoading) {
                setUiState(UiState.Loading)
            }
            val response = cartManager.checkSkuAvailability()
            Log.d(response.logTag, "requestCart: $response")
            when (response) {
                is ApiResult.Success -> {
                    // The server-checked cart is published before the state switches to Data.
                    cartLiveData.value = response.model
                    setUiState(UiState.Data)
                    val cartSize: Int = cartManager.cartItems.size
                    val totalPrice = cartManager.cartPrice()
                    // discount is null when there is no old price; for example, oldPrice 12 and
                    // price 10 give 2. A null discount is sent as the text "null".
                    val discount = cartManager.cartPrice().oldPrice?.let {
                        it - cartManager.cartPrice().price
                    }
                    val productIds = cartManager.getProductIds()
                    // Collects the skuId of each cart entry in the order the map's values are
                    // iterated.
                    val skuIds = ArrayList<Int>()
                    for (item in cartManager.cartItems.values.toList()) {
                        skuIds.add(item.skuId)
                    }
                    val settings = settingRepository
                    val params = HashMap<String, String>()
                    // A missing profile or country gives the text "null", because toString is
                    // called on a nullable id.
                    params["user_id"] = settings.getProfile()?.id.toString()
                    params["country_id"] = settings.getCountry()?.id.toString()
                    params["language"] = analytics.localizationManager.currentLanguage?.identifier.toString()
                    params["total_items"] = cartSize.toString()
                    params["discount_amount"] = discount.toString()
                    params["free_delivery_threshold "] = settings.getFreeShippingUnlock().toString()
                    params["subtotal"] = totalPrice.price.toString()
                    params["product_id"] = productIds.toString()
                    // Lists are sent in their toString form, for example "[3, 7]".
                    params["sku_id"] = skuIds.toString()
                    // The currency KD is reported as KWD, any other currency is passed through
                    // unchanged, and a missing country gives an empty string.
                    params["currency"] = if (settings.getCountry()?.currency == "KD") "KWD" else settings.getCountry()?.currency ?: ""
                    analytics.track(
                        Analytics.EventKey(Analytics.Name.CART_VIED, Analytics.ParamType.FUNCTION),
                        Analytics.Entity.PRODUCT,
                        params,
                        from = Analytics.From.CartTab
                    )
                }

                is ApiResult.Empty -> {
                    setUiState(UiState.Empty)
                }

                is ApiResult.ApiError -> {
                    // Error states are shown only for loads that also showed the loading state.
                    if (showLoading) {
                        setUiState(UiState.NetworkError)
                    }
                }

                is ApiResult.NetworkError -> {
                    if (showLoading) {
                        setUiState(UiState.NetworkError)
                    }
                }
            }
        }
    }

    /**
     * Removes a sku by setting its count to 0 with a PROVIN origin and no recommendation id. The
     * cart is loaded first when cartManager is not yet initialized.
     */
    fun removeSkuFromCart(product: CartItem.Product, sku: CartItem.Sku) {
        viewModelScope.launch {
            val origin = Origin(Origin.FromType.PROVIN)
            if (!cartManager.initialized) cartManager.loadCart()
            cartManager.adjustProductCount(product, sku, 0, origin, recommendationId = null)
        }
    }

   /**
    * Adds item.count of the item's sku, passing relatedId as the recommendation id, and then sends
    * an add-to-cart event. The analytics sku is rebuilt from the cart item's fields, with no
    * images or expiry date.
    */
   fun iterateProductToCart(item:CartItem){
       viewModelScope.launch {
           cartManager.addToCart(
               product = item.product,
               sku = item.sku,
               count = item.count,
               origin = item.origin, recommendationId = item.relatedId
           )

           // Tracked after addToCart returns, so the total and sku quantity read from
           // cartManager reflect the cart after the addition.
           analytics.cartTracker.trackAddToCart(
               productId =  item.product.id,
               productName =  item.product.name,
               productSku = Product.Sku(
                   id = item.sku.id,
                   productId = item.product.id,
                   name = item.sku.name,
                   price = Product.Sku.Price(
                       price = item.sku.price,
                       oldPrice = item.sku.oldPrice,
                       exchangeRate = item.sku.exchangeRate,
                       exchangeCurrency = item.sku.exchangeCurrency,
                   ),
                   images = null,
                   skuId = item.sku.id,
                   buyLimit = item.sku.buyLimit,
                   productName = item.product.name,
                   willNotify = false,
                   expiryDate = null
               ),
               cartTotal = cartManager.cartPrice().price,
               brand = null,
               listId = null,
               nutritionistId = null,
               quantity = cartManager.countOf(item.sku.id),
               from = Analytics.From.PurchaserTogether
           )
       }
   }

    /**
     * Removes item.count of the sku through CartManager. Unlike the add path, this sends no
     * analytics event.
     */
    fun deteriorateProductFromCart(item:CartItem){
        viewModelScope.launch {
            cartManager.removeFromCart(
                product = item.product,
                sku = item.sku,
                count = item.count,
                origin = item.origin,
            )
        }

    }
}

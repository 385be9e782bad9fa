/*
 * Backs a product detail screen. It loads one product by id as soon as it is built, keeps the
 * chosen SKU, and adds or removes cart items through CartManager. After each change it posts the
 * cart count, and sometimes the cart price, to LiveData and logs an analytics event. The
 * quantity-based cart methods depend on requestProductDetail having filled productLiveData and
 * selectedSku first. The list variants work on a passed Product's default SKU. Notify-me calls
 * store a flag per SKU and reload the detail when the server answers with code 400.
 */
package com.lanrevan.provin.presentation.ui.screen.productdetail

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.prefs.SessionStore
import app.result.ApiResult
import app.settings.SettingFlagCache
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState
import com.lanrevan.nzcodebase.extenstions.tag
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.data.network.repository.ProductRepository
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mapper.toCartProduct
import mapper.toCartSku
import mapper.toProduct

class ProductDetailViewModel(
    private val productId: Int,
    private val productRepository: ProductRepository,
    val cartManager: CartManager,
    val settingRepository: SessionStore,
    private val originFrom: Origin.FromType,
    private val originId: Int,
    val analytics: Analytics,
    val notifyManger: SettingFlagCache
) : StateNavigationViewModel() {

    val dispatcher: CoroutineDispatcher = Dispatchers.Default


    /**
     * Holds the loaded detail. The quantity-based cart methods read it back and return early while
     * it has no value.
     */
    val productLiveData = MutableLiveData<Product.ProductDetail>()
    /**
     * Posted only by iterateProduct after an add, carrying the cart's total price from
     * cartPrice().
     */
    val priceLiveData = SingleEventLiveData<Double>()
    /**
     * Posted with cartManager.itemCount() after a successful load and after every add or remove.
     */
    val cartCountLiveData = MutableLiveData<Int>()

    /**
     * Loading starts at construction, so the screen shows Loading without having to ask for data.
     */
    init {

        requestProductDetail()
    }


    fun updateCartCount() {
        cartCountLiveData.postValue(cartManager.itemCount())
    }

    /**
     * Sets Loading, then maps each ApiResult variant onto the matching UiState. On success it also
     * fills productLiveData and selectedSku, which the cart and notify methods need.
     */
    fun requestProductDetail() {

        viewModelScope.launch {
            setUiState(UiState.Loading)

            val result = productRepository.productDetail(productId)
            Log.d(tag(), "requestProductDetail: $result")
            if (result is ApiResult.Success) {
                val productDetail = result.model
                productLiveData.postValue(productDetail)
                // only the default SKU starts out enabled
                productDetail.skus.forEach { sku ->
                    sku.isEnabled = productDetail.defaultSku.id == sku.id
                }
                // Starting from the default SKU lets add, remove and notify work before the user
                // picks a variant.
                selectedSku = productDetail.defaultSku
                selectedSku?.let { updateCartCount() }
                cartManager.countOf(productDetail.defaultSku.skuId)
                setUiState(UiState.Data)
            } else if (result is ApiResult.Empty) {
                setUiState(UiState.Empty)
            } else if (result is ApiResult.ApiError) {
                setUiState(UiState.ApiError(result.msg))
            } else if (result is ApiResult.NetworkError) {

                setUiState(UiState.NetworkError)
            }


        }
    }

    /**
     * Null until a successful load. It is public and mutable, so the screen can switch variants.
     * While it is null, iterateProduct, deteriorateProduct(quantity) and requestNotifyMe do
     * nothing.
     */
    var selectedSku: Product.Sku? = null

    /**
     * Removes quantity units of the selected SKU from the cart. An originId of -1 becomes a null
     * Origin id. For example, 12 stays 12 and -1 becomes null. The count is then reposted and the
     * removal is tracked with the CartTab source.
     */
    fun deteriorateProduct(quantity: Int) {
        viewModelScope.launch {
            val productDetail = productLiveData.value ?: return@launch
            val product = productDetail.toProduct()
            val sku = selectedSku ?: return@launch
            cartManager.removeFromCart(
                product.toCartProduct(),
                sku.toCartSku(),
                quantity,
                Origin(
                    from = originFrom,
                    id = if (originId == -1) null else originId
                )
            )
            cartCountLiveData.postValue(cartManager.itemCount())
            productLiveData.value?.apply {
                analytics.cartTracker.trackRemoveFromCart(
                    product.id,
                    product.name,
                    product.defaultSku,
                    product.brand,
                    this.category,
                    this.subcategory,
                    Analytics.From.CartTab
                )
            }
        }
    }

    /**
     * Removes one unit of the passed product's default SKU. The analytics call runs only when
     * productLiveData has a value, and it takes category and subcategory from that loaded detail,
     * not from the passed product.
     */
    fun deteriorateProduct(product: Product) {
        viewModelScope.launch {
            cartManager.removeFromCart(
                product.toCartProduct(),
                product.defaultSku.toCartSku(),
                1,
                Origin(
                    from = originFrom,
                    id = if (originId == -1) null else originId
                )
            )
            cartCountLiveData.postValue(cartManager.itemCount())
            productLiveData.value?.apply {
                analytics.cartTracker.trackRemoveFromCart(
                    product.id,
                    product.name,
                    product.defaultSku,
                    product.brand,
                    this.category,
                    this.subcategory,
                    Analytics.From.CartTab
                )
            }
        }
    }

    /**
     * Adds quantity units of the selected SKU. It then refreshes the count, tracks the add with
     * the cart's total price and the per-SKU count, and finally emits the new total on
     * priceLiveData.
     */
    fun iterateProduct(quantity: Int) {
        viewModelScope.launch {
            val productDetail = productLiveData.value ?: return@launch

            val product = productDetail.toProduct()
            val sku = selectedSku ?: return@launch

            cartManager.addToCart(
                product.toCartProduct(),
                sku.toCartSku(),
                quantity,
                Origin(
                    from = originFrom,
                    id = if (originId == -1) null else originId
                )
            )
            updateCartCount()

            productLiveData.value?.apply {
                analytics.cartTracker.trackAddToCart(
                    product.id,
                    product.name,
                    product.defaultSku,
                    cartManager.cartPrice().price,
                    product.brand,
                    this.category,
                    this.subcategory,
                    cartManager.countOf(product.defaultSku.id),
                    Analytics.From.ProductDetails
                )
            }

            priceLiveData.postValue(cartManager.cartPrice().price)


        }
    }

    /**
     * Adds one unit of the passed product's default SKU and updates the count. Unlike
     * iterateProduct, it does not post to priceLiveData.
     */
    fun iterateProductList(product: Product) {
        viewModelScope.launch {
            cartManager.addToCart(
                product.toCartProduct(),
                product.defaultSku.toCartSku(),
                1,
                Origin(
                    from = originFrom,
                    id = if (originId == -1) null else originId
                )
            )
            updateCartCount()
            productLiveData.value?.apply {
                analytics.cartTracker.trackAddToCart(product.id,
                    product.name,
                    product.defaultSku,
                    cartManager.cartPrice().price,
                    product.brand,
                    this.category,
                    this.subcategory,
                    cartManager.countOf(product.defaultSku.id),
                    Analytics.From.ProductDetails
                )
            }
        }
    }



    /**
     * Stores the flag locally before the request is sent, so the local flag is set whatever the
     * server answers. If selectedSku is null, result is null and neither branch below matches.
     */
    fun requestNotifyMe(notify: Boolean) {
        viewModelScope.launch {
            val result = selectedSku?.let {
                notifyManger.putFlag(it.id, notify)
                productRepository.notifyMe(it.id, notify)
            }
            if (result is ApiResult.Success) {
                // no action needed
            } else if (result is ApiResult.ApiError) {
                // A 400 response reloads the product. That reload resets the UI state and
                // selectedSku to the default SKU.
                if (result.code == 400) {
                    requestProductDetail()
                }
            }
        }
    }

    /**
     * Sends the request for the given skuId first and stores the local flag after it, whatever the
     * result. A 400 reloads this screen's product, not the list item's.
     */
    fun requestNotifyMeList(skuId: Int, notify: Boolean) {
        viewModelScope.launch {
            val result = productRepository.notifyMe(skuId, notify)
                notifyManger.putFlag(skuId, notify)

            if (result is ApiResult.Success) {
                // no action needed
            } else if (result is ApiResult.ApiError) {
                if (result.code == 400) {
                    requestProductDetail()
                }
            }
        }

    }

}

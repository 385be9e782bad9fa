/*
 * Backs a screen for one list: it pages the list's SKUs for display and keeps a separate in-memory
 * copy of all its items for bulk cart actions. On creation it subscribes to cart changes to mirror
 * the item count and fetches the list items. onCleared then disposes that subscription. Cart
 * additions and removals turn each SKU into cart product and SKU objects, tagged with a list
 * origin. List and item removals call the repository and report back through signal LiveData or
 * the UI state.
 */
package com.lanrevan.provin.presentation.ui.screen.list.item

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.data.network.repository.ListRepository
import com.lanrevan.provin.data.network.repository.ProductRepository
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData
import app.settings.SettingFlagCache
import app.prefs.SessionStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import app.model.CartItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState
import paging.ListPagingSource
import app.result.ApiResult

class ItemListViewModel(
    val listId: Int,
    val listRepository: ListRepository,
    val cartManager: CartManager,
    val settingRepository: SessionStore,
    val notifyManger: SettingFlagCache,
    val productRepository: ProductRepository,
    private val analytics: Analytics,
) : StateNavigationViewModel() {
    /**
     * Used only by iterateProduct; the other launches run on viewModelScope's main dispatcher.
     */
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
    /**
     * Each signal posts a fresh Any(), so every removal reaches observers as a new value.
     */
    val removeEvent = MutableLiveData<Any>()
    val listRemoveEvent = MutableLiveData<Any>()
    /**
     * Seeded from itemCount() so a count is shown before the cart observable first emits.
     */
    val cartCount = MutableLiveData<Int>(cartManager.itemCount())
    val soldOutEvent = SingleEventLiveData<Boolean>()
    /**
     * Filled once by requestItems, read by addAllItems and trimmed by removeItem, all on the main
     * thread.
     */
    val items = ArrayList<Product.Sku>()
    private var subscription: Disposable? = null
    /**
     * This paged flow is separate from items; each page asks for 3 SKUs, and cachedIn keeps loaded
     * pages for as long as viewModelScope lives.
     */
    val skusLiveData = Pager(config = PagingConfig(pageSize = 3)) {
        ListPagingSource(listRepository, listId)
    }.flow.asLiveData().cachedIn(viewModelScope)

    init {
        // Emissions are moved to the main thread because setting LiveData.value off it would
        // throw.
        subscription = cartManager.cartObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { cartCount.value = it }
        viewModelScope.launch {
            requestItems()
        }
    }

    /**
     * The list add-to-cart event is tracked before the sold-out check, so it is recorded even when
     * nothing is added.
     */
    fun addAllItems() {
        analytics.listTracker.trackListAddToCart(
            listId = listId,
            items = items.size,
            type = Analytics.Action.FULL
        )
        // An empty list counts as all sold out, since all returns true on no elements. With buy
        // limits [0, 2] the result is false, and both SKUs, including the one at 0, go to
        // iterateProduct.
        val isAllSoldOut = items.all { it.buyLimit < 1 }
        soldOutEvent.value = isAllSoldOut
        when (isAllSoldOut) {
            true -> return
            false -> {
                items.forEach {
                    iterateProduct(it)
                }
            }
        }
    }

    /**
     * No sold-out check or list analytics here; each SKU is added once.
     */
    fun addSelected(items: List<Product.Sku>) = items.forEach { iterateProduct(it) }

    /**
     * Adds one unit per call. A SKU missing productId, productName or images is skipped without
     * notice. The analytics quantity and cart total are read after the add, so they include it.
     */
    fun iterateProduct(item: Product.Sku) {
        viewModelScope.launch(dispatcher) {
            val cartProduct = CartItem.Product(
                id = item.productId ?: return@launch,
                name = item.productName ?: return@launch,
                images = item.images?.map { it.url } ?: return@launch
            )
            val cartSku = CartItem.Sku(
                id = item.skuId,
                buyLimit = item.buyLimit,
                name = item.name,
                price = item.price.price,
                oldPrice = item.price.oldPrice,
                exchangeCurrency = item.price.exchangeCurrency,
                exchangeRate = item.price.exchangeRate,
            )
            val origin = Origin(Origin.FromType.LIST, listId)
            cartManager.addToCart(cartProduct, cartSku, 1, origin)
            analytics.cartTracker.trackAddToCart(
                productId = item.productId,
                productName = item.productName,
                productSku = item,
                cartTotal = cartManager.cartPrice().price,
                brand = null,
                listId = listId,
                nutritionistId = null,
                quantity = cartManager.countOf(item.skuId),
                from = Analytics.From.Favorite
            )
        }
    }

    /**
     * Mirrors iterateProduct on the main dispatcher, removing one unit, with no analytics.
     */
    fun deteriorateProduct(item: Product.Sku) {
        viewModelScope.launch {
            val cartProduct = CartItem.Product(
                id = item.productId ?: return@launch,
                name = item.productName ?: return@launch,
                images = item.images?.map { it.url } ?: return@launch
            )
            val cartSku = CartItem.Sku(
                id = item.skuId,
                buyLimit = item.buyLimit,
                name = item.name,
                price = item.price.price,
                oldPrice = item.price.oldPrice,
                exchangeCurrency = item.price.exchangeCurrency,
                exchangeRate = item.price.exchangeRate,
            )
            cartManager.removeFromCart(cartProduct, cartSku, 1, Origin(Origin.FromType.LIST, listId))
        }
    }

    /**
     * The listId parameter shadows the property, so removal targets the list passed in. Local
     * items change only on Success or Empty; errors leave them and send no event.
     */
    fun removeItem(items: List<Product.Sku>, listId: Int) {
        viewModelScope.launch {
            when (listRepository.removeItem(items, listId)) {
                is ApiResult.Success, is ApiResult.Empty -> {
                    // The qualified name is needed because the parameter items shadows the field;
                    // matches are by skuId.
                    this@ItemListViewModel.items.removeAll { item -> items.any { it.skuId == item.skuId } }
                    removeEvent.value = Any()
                }
                is ApiResult.NetworkError -> {}
                is ApiResult.ApiError -> {}
            }
        }
    }

    private suspend fun requestItems() {
        when (val result = listRepository.listItems(listId)) {
            is ApiResult.Success -> {
                // Items are appended and never cleared; this runs only from init.
                items.addAll(result.model.items)
            }
            // A network failure is reported through the UI state; other results are ignored.
            is ApiResult.NetworkError -> setUiState(UiState.NetworkError)
            else -> {
            }
        }
    }

    fun requestListRemove(listId: Int) {
        viewModelScope.launch {
            // Network and API errors replace the Loading state; a removal leaves it as set.
            setUiState(UiState.Loading)
            // Success and Empty are both treated as a completed removal.
            when (val result = listRepository.remove(listId)) {
                is ApiResult.Success -> {
                    listRemoveEvent.value = Any()
                }
                is ApiResult.Empty -> {
                    listRemoveEvent.value = Any()
                }
                is ApiResult.NetworkError -> setUiState(UiState.NetworkError)
                is ApiResult.ApiError -> setUiState(UiState.ApiError(result.msg))
            }
        }
    }

    fun requestNotifyMe(skuId: Int, subscribed: Boolean) {
        viewModelScope.launch {
            val result = productRepository.notifyMe(skuId, subscribed)
            // The local flag is updated whatever the server answered
            notifyManger.putFlag(skuId, subscribed)
            when (result) {
                is ApiResult.Success -> {
                }
                is ApiResult.Empty -> {
                }
                is ApiResult.NetworkError -> {
                }
                is ApiResult.ApiError -> {
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the cart subscription so it no longer writes to cartCount after the ViewModel is
        // cleared.
        subscription?.dispose()
        subscription = null
    }
}

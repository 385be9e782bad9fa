/*
 * View model for a favorites list screen: it exposes a paged favorites feed and the cart count,
 * removes or shares a list, and adds products to the cart. The pager builds a FavoritePagingSource
 * from the current favoriteType and keeps the newest one in pagingSource. cartCount starts from
 * cartManager.itemCount() and is then updated on the main thread from cartObservable until
 * onCleared disposes that subscription. requestItems loads a page, reports it to analytics and
 * sets isEmpty; when some product can be bought, it sends every product on the page through
 * iterateProduct into the cart.
 */
package com.lanrevan.provin.presentation.ui.screen.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.lanrevan.provin.core.entity.Favorite
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.data.network.repository.ListRepository
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData
import app.model.CartItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import paging.FavoritePagingSource
import app.result.ApiResult
import app.prefs.SessionStore
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState

class FavoriteListViewModel(
    val listId: Int,
    private val listRepository: ListRepository,
    private val cartManager: CartManager,
    val settingRepository: SessionStore,
    private val analytics: Analytics,
) : StateNavigationViewModel() {
    /**
     * Replaced each time the pager factory creates a source, so it always points at the latest
     * source.
     */
    var pagingSource: FavoritePagingSource? = null

    /**
     * A new Any is posted on each successful removal, so observers get a distinct value every
     * time.
     */
    val listRemoved = MutableLiveData<Any>()
    val cartCount = MutableLiveData(cartManager.itemCount())

    /**
     * Page size is 5. favoriteType is read inside the factory, so each new source uses the value
     * current when that source is created.
     */
    val pagedList = Pager(
        PagingConfig(5),
    ) {
        FavoritePagingSource(favoriteType, listRepository).also {
            pagingSource = it
        }
    }.flow.asLiveData().cachedIn(viewModelScope)

    val navigationEvent = SingleEventLiveData<Any>()
    val isEmpty = SingleEventLiveData<Boolean>()

    var favoriteType = Favorite.FavoriteType.ALL

    /**
     * observeOn the main thread is needed because assigning LiveData.value must happen on the main
     * thread.
     */
    private var cartCountObserver: Disposable? = cartManager.cartObservable
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { t -> cartCount.value = t }

    override fun onCleared() {
        super.onCleared()
        // Stops cart updates from reaching cartCount after the view model is cleared.
        cartCountObserver?.dispose()
        cartCountObserver = null
    }

    // Adds one unit of the given item to the cart on a background dispatcher.
    fun iterateProduct(item: Product.Sku) {
        viewModelScope.launch(Dispatchers.IO) {
            // If productId, productName or images is null, the coroutine ends and nothing is added
            // to the cart.
            val product2 = item.productId ?: return@launch
            val productName = item.productName ?: return@launch
            val images = item.images?.map { it.url } ?: return@launch

            val pd =
                CartItem.Product(
                    id = product2,
                    name = productName,
                    images = images,
                )

            val sk =
                CartItem.Sku(
                    id = item.skuId,
                    buyLimit = item.buyLimit,
                    name = item.name,
                    price = item.price.price,
                    oldPrice = item.price.oldPrice,
                    exchangeCurrency = item.price.exchangeCurrency,
                    exchangeRate = item.price.exchangeRate,
                )
            // Tags the cart addition as coming from this list, using the listId property.
            val origin = Origin(Origin.FromType.LIST, listId)
            cartManager.addToCart(pd, sk, 1, origin)
        }
    }

    /**
     * The parameter shadows the listId property, so the request removes the list passed in, not
     * necessarily this one.
     */
    fun requestListRemove(listId: Int) {
        viewModelScope.launch {
            // Loading is set before the call; Success and Empty both signal listRemoved, and
            // errors replace the state.
            setUiState(UiState.Loading)

            when (val resource = listRepository.remove(listId)) {
                is ApiResult.Success -> listRemoved.value = Any()
                is ApiResult.Empty -> listRemoved.value = Any()
                is ApiResult.ApiError -> setUiState(UiState.ApiError(resource.msg))
                is ApiResult.NetworkError -> setUiState(UiState.NetworkError)
            }
        }
    }

    /**
     * Sends a share request for this view model's listId.
     */
    fun shareWithMe() {
        viewModelScope.launch {
            when (val resource = listRepository.shareWithMe(listId)) {
                is ApiResult.Success -> {
                }
                is ApiResult.Empty -> {
                }
                is ApiResult.ApiError -> {
                }
                is ApiResult.NetworkError -> {
                }
            }
        }
    }

    fun requestItems(page: Int) {
        viewModelScope.launch {
            when (val resource = listRepository.listItems(page)) {
                is ApiResult.Success -> {
                    val products = resource.model.items
                    // Reports the page number and the number of items on it with the FULL action.
                    analytics.listTracker.track(page, products.size, Analytics.Action.FULL)
                    // The list counts as empty when no item can be bought.
                    var isEmpty = true
                    for (i in products) {
                        // Example: buyLimits [0, 0, 2] leave isEmpty true for the first two items,
                        // set it false at the third, and stop the loop there.
                        if (i.buyLimit >= 1) {
                            isEmpty = false
                            break
                        }
                    }

                    // The qualified name is needed because the local isEmpty shadows the property.
                    this@FavoriteListViewModel.isEmpty.value = isEmpty

                    // When the page has no buyable item, nothing is added to the cart.
                    if (isEmpty) return@launch

                    for (i in products) {
                        // Each call launches its own IO coroutine, so these additions run
                        // concurrently and their order is not guaranteed.
                        iterateProduct(i)
                    }
                }
                // A network failure is reported through the UI state; other results are ignored.
                is ApiResult.NetworkError -> setUiState(UiState.NetworkError)
                else -> {
                }
            }
        }
    }
}

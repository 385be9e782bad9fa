/*
 * Backs the favorites list screen: it exposes a paged stream of favorites from
 * FavoritePagingSource, keeps a cart count in step with CartManager updates, and runs list actions
 * in coroutines. The actions are adding a list's items to the cart, removing a list and sharing a
 * list. The cart subscription starts in init and is handed back in onCleared. Results go out
 * through LiveData fields; non-success results from requestItems and shareWithMe produce nothing.
 */
package com.lanrevan.provin.presentation.ui.screen.favorite

import androidx.lifecycle.MutableLiveData
import api.ApiResult
import base.BaseViewModel
import base.SingleLiveEvent
import base.ViewState
import com.lanrevan.provin.core.entity.Favorite
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.data.network.repository.ListRepository
import e.f_2
import e1.x_2
import e1.z_2
import kotlinx.coroutines.launch
import model.ProductCategory
import paging.FavoritePagingSource
import qe.a_2
import settings.SettingRepository
import y.h_2

class FavoriteListViewModel(
    private val listId: Int,
    private val listRepository: ListRepository,
    private val cartManager: CartManager,
    private val settingRepository: SettingRepository,
    private val analytics: Analytics
) : BaseViewModel() {

    private lateinit var listPagingSource: FavoritePagingSource
    /**
     * A one-time event that carries the number of list items with a positive quantity, posted by
     * requestItems.
     */
    private val _itemCount = SingleLiveEvent<Int>()
    /**
     * Read only when a new FavoritePagingSource is created, so changing it affects only sources
     * built after the change.
     */
    var favoriteType = Favorite.FavoriteType.ALL
    /**
     * Starts from cartManager.cartCount() when the view model is created and is read again on each
     * cart update.
     */
    private val _cartCount = MutableLiveData(cartManager.cartCount())
    private val _events = SingleLiveEvent<Any>()
    private var cartDisposable: re.b_2? = null
    private val _listRemoved = MutableLiveData<Any>()

    init {
        // The handler ignores the emitted value and reads cartManager.cartCount() again. The
        // returned handle is kept in cartDisposable, which onCleared uses and then sets to null.
        cartDisposable = cartManager.cartUpdates
            .p(a_2.a())
            .q {
                _cartCount.setValue(cartManager.cartCount())
            }
    }

    override fun onCleared() {
        super.onCleared()
        cartDisposable?.e()
        cartDisposable = null
    }

    // adds every list item that has a quantity to the cart
    fun requestItems(listId: Int) {
        var itemsAdded = 0
        f_2.g(this).launch {
            when (val result = listRepository.getListItems(listId)) {
                is ApiResult.Success -> {
                    val skus = result.data.skus
                    // remaining starts at skus.size and drops by one for each sku whose quantity
                    // is 0 or less. For example, quantities 2, 0, 1, 0, 3 give 5 − 2 = 3.
                    var remaining = skus.size

                    // The event is logged before any item is added, and it counts every sku,
                    // including those with zero quantity.
                    analytics.listEvents.logAddToCart(
                        listId, result.data.skus.size, Analytics.Action.FULL
                    )

                    skus.forEach { sku ->
                        if (sku.quantity > 0) {
                            itemsAdded++
                            val favoriteSku = Product.Sku(
                                sku.skuId, null,
                                sku.title,
                                sku.price,
                                sku.images,
                                sku.quantity,
                                0,
                                null,
                                sku.options
                            )
                            // A missing productId becomes -1, a missing name becomes an empty
                            // string and missing images become an empty list. The category is
                            // built with id 0 and empty strings.
                            val product = Product(
                                sku.productId ?: -1,
                                ProductCategory(0, "", ""),
                                sku.productName ?: "",
                                sku.images ?: emptyList(),
                                favoriteSku,
                                0
                            )
                            // The third argument is always 1; sku.quantity travels inside
                            // favoriteSku. The Origin records that the item came from a LIST with
                            // this listId.
                            cartManager.addToCart(
                                product,
                                favoriteSku,
                                1,
                                Origin(
                                    Origin.FromType.LIST,
                                    listId
                                )
                            )
                        } else {
                            remaining--
                        }
                    }
                    // Posted once, on the main-safe setValue path, only when the request succeeds.
                    _itemCount.setValue(remaining)
                }
                else -> {}
            }
        }
    }

    fun requestListRemove(listId: Int) {
        f_2.g(this).launch {
            // Loading is set first. Success and NoContent both count as removed and post a new
            // object to _listRemoved; API and network errors become the matching view states.
            setState(ViewState.Loading)
            when (val result = listRepository.removeList(listId)) {
                is ApiResult.Success -> _listRemoved.setValue(Any())
                is ApiResult.NoContent -> _listRemoved.setValue(Any())
                is ApiResult.ApiError -> setState(ViewState.ApiError(result.message))
                is ApiResult.NetworkError -> setState(ViewState.NetworkError)
                else -> {}
            }
        }
    }

    fun shareWithMe() {
        f_2.g(this).launch {
            // This uses the constructor's listId, not a parameter, and every result is discarded.
            when (listRepository.shareWithMe(listId)) {
                is ApiResult.Success -> {}
                else -> {}
            }
        }
    }

    val items = h_2.c(
        h_2.e(
            x_2(
                z_2(
                    pageSize = 5,
                    initialLoadSize = 1
                )
            ) {
                // Each time the factory runs it builds a new source from the current favoriteType
                // and keeps that latest source in listPagingSource.
                listPagingSource = FavoritePagingSource(favoriteType, listRepository)
                listPagingSource
            }
        ),
        f_2.g(this)
    )
}

/*
 * Backs a favourite list screen: it pages the list's SKUs, mirrors the cart count and adds SKUs to
 * the cart. The coroutine classes in this package call addToCart and use listRepository,
 * cartManager and listId, and they report results through this class's LiveData fields.
 */
package com.lanrevan.provin.presentation.ui.screen.favorite.favoriteItem

import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.liveData
import base.BaseViewModel
import base.LiveEvent
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.data.network.repository.ListRepository
import dg.h0_2
import kotlinx.coroutines.launch
import model.ProductAttributes
import paging.SkuPagingSource
import re.b_2
import settings.SettingRepository

class FavoriteItemListViewModel(
    val listId: Int,
    val listRepository: ListRepository,
    val cartManager: CartManager,
    val settingRepository: SettingRepository,
    val analytics: Analytics
) : BaseViewModel() {

    val dispatcher = h0_2.b
    /**
     * Each paging source the factory builds replaces it. It is lateinit, so reading it before the
     * first load throws.
     */
    lateinit var skuPagingSource: SkuPagingSource
    val removeItemResult = MutableLiveData<Any>()
    val listRemoveResult = MutableLiveData<Any>()

    /**
     * Seeded from the cart manager's current value, so it holds a count before the first change
     * arrives.
     */
    val cartCount = MutableLiveData(cartManager.getCartCount())
    val countUpdates = LiveEvent<Int>()

    var subscription: b_2? = null

    init {
        // Keep the cart count in sync with the cart manager
        subscription = cartManager.cartCountChanges
            .p(qe.a_2.a())
            .q {
                cartCount.setValue(it)
            }
    }

    /**
     * Loads one SKU first, then pages of three. cachedIn keeps loaded pages for as long as
     * viewModelScope lives.
     */
    val skus = Pager(
        PagingConfig(
            pageSize = 3,
            initialLoadSize = 1
        ),
        pagingSourceFactory = {
            skuPagingSource = SkuPagingSource(listRepository, listId)
            skuPagingSource
        }
    ).liveData.cachedIn(viewModelScope)

    fun addToCart(
        count: Int,
        sku: Product.Sku,
        cartCount: Int
    ) {
        // Here cartCount is the parameter, not the field. Each call starts from it afresh: with
        // three SKUs and one out of stock, that SKU's call emits 2 and the others emit 3.
        var expectedCount = cartCount
        // Only SKUs still in stock are added; the others lower the expected count
        if (sku.restQuantity > 0) {
            // Rebuilds the SKU with pack 0 and no packType or nameAsIs. It then wraps the SKU in a
            // Product, where a missing productId becomes -1 and a missing productName an empty
            // description.
            val product = Product.Sku(
                id = sku.id,
                nameAsIs = null,
                nameToDisplay = sku.nameToDisplay,
                inCart = sku.inCart,
                photos = sku.photos,
                restQuantity = sku.restQuantity,
                pack = 0,
                packType = null,
                articul = sku.articul
            ).run {
                Product(
                    id = sku.productId ?: -1,
                    attributes = ProductAttributes(0, "", ""),
                    description = sku.productName ?: "",
                    photos = sku.photos.orEmpty(),
                    sku = this,
                    producerId = 0
                )
            }


            // The launch is not awaited, so countUpdates is set before the cart increase finishes.
            viewModelScope.launch(dispatcher) {
                cartManager.increaseProduct(product, product.sku, count, Origin(from = Origin.FromType.LIST, id = listId))
            }
        } else {
            expectedCount--
        }
        countUpdates.setValue(expectedCount)
    }

    override fun onCleared() {
        super.onCleared()
        subscription?.e()
        subscription = null
    }

}

/*
 * Backs a product list screen: it pages products through a ProductPagingSource built from the
 * filter editor's pending filters and routes single-unit cart adds and removes through
 * CartManager. A filter change from the editor fires refreshEvent and invalidates the latest
 * paging source, so the Pager rebuilds it with the new filters. The source reports a product count
 * into productCountLiveData and a new sort back into the editor. Origin, derived from the filters
 * by calculateOrigin, tags each cart change and the add-to-cart analytics event.
 */
package com.lanrevan.provin.presentation.ui.screen.newproductlist

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.lanrevan.nzcodebase.extenstions.logTag
import com.lanrevan.provin.core.entity.Category
import com.lanrevan.provin.core.entity.FilterAndSort
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.data.network.repository.ProductRepository
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData
import app.filter.FilterEditor
import kotlinx.coroutines.launch
import paging.ProductPagingSource
import app.prefs.SessionStore
import app.result.ApiResult
import app.settings.SettingFlagCache
import app.ui.state.StateNavigationViewModel

open class ProductListViewModel(
    private val productRepository: ProductRepository,
    val filterManager: FilterEditor,
    val cartManager: CartManager,
    val settingRepository: SessionStore,
    private val analytics: Analytics,
    private val notifyManger: SettingFlagCache
) : StateNavigationViewModel() {

    init {
        // The lambda reads refreshEvent and productPagingSource only when it is called. If no
        // source has been created yet, only the event fires and nothing is invalidated.
        filterManager.onChange = {
            refreshEvent.value = Unit
            productPagingSource?.invalidate()
        }
    }

    /**
     * Holds the source the Pager factory created most recently, so onChange invalidates the one
     * currently in use.
     */
    var productPagingSource: ProductPagingSource? = null

    val priceEvent = SingleEventLiveData<Double>()

    /**
     * The factory runs once per invalidation and passes the editor's pendingFilterAndSort (the
     * base with the applied selections) of that moment, so a
     * change only takes effect after invalidate(). Its callbacks write properties declared further
     * down and must not run during construction.
     */
    val productsLiveData = Pager(PagingConfig(pageSize = 5)) {
        ProductPagingSource(
            productRepository, {
                // This uses setValue, so the source must call it on the main thread.
                productCountLiveData.value = it
            }, { newSort ->
                filterManager.sort = newSort
                // The sort is stored twice, as the editor's sort and inside filterAndSort. Only a
                // refresh event follows, and the paging source is not invalidated here.
                filterManager.filterAndSort =
                    filterManager.filterAndSort.copy(sort = newSort)
                refreshEvent.value = Unit
            }, filterManager.pendingFilterAndSort
        ).also {
            productPagingSource = it
        }
    }.flow.asLiveData().cachedIn(viewModelScope)

    var origin = Origin(Origin.FromType.PROVIN)
        private set

    /**
     * Each MultiSelect filter whose key contains nutritionist_id sets a NUTRITIONIST origin with
     * its first item, or null when it has no items. The last match wins, and without any match
     * origin keeps its previous value.
     */
    fun calculateOrigin() {
        filterManager.filterAndSort.filters?.forEach {
            if (it is FilterAndSort.Filter.MultiSelect) {
                Log.i(logTag(), "calculateOrigin: ")
                if (it.key.contains("nutritionist_id")) {
                    origin =
                        Origin(
                            Origin.FromType.NUTRITIONIST,
                            it.items.firstOrNull()
                        )
                }

            }
        }
    }

    val productCountLiveData = MutableLiveData<Int>()

    val refreshEvent = SingleEventLiveData<Unit>()

    fun getCartCount() = cartManager.cartItemCount

    fun requestNotifyMe(productId: Int, notifyFlag: Boolean) {
        viewModelScope.launch {
            val response = productRepository.notifyMe(productId, notifyFlag)
            // The local flag is stored once the request returns, whatever its result.
            notifyManger.putFlag(productId, notifyFlag)
            if (response is ApiResult.Success) {

            } else if (response is ApiResult.ApiError) {
                val errorCode = response.code
            }
        }
    }


    val notifyManager get() = notifyManger

    /** Adds one unit of the product's default SKU (IterateProductBlock), then reports the add. */
    fun iterateProduct(product: Product, category: Category?, fromPage: Analytics.From) {
        viewModelScope.launch {
            IterateProductBlock(this@ProductListViewModel, product)()
            // This runs after the add has finished, so cartPrice and countOf already include the
            // new unit.
            analytics.cartTracker.trackAddToCart(
                product.id, product.name, product.defaultSku, cartManager.cartPrice().price, product.brand,
                category, origin.id, cartManager.countOf(product.defaultSku.id), fromPage
            )
        }
    }

    fun deteriorateProduct(product: Product) {
        viewModelScope.launch { DeteriorateProductBlock(this@ProductListViewModel, product)() }
    }
}

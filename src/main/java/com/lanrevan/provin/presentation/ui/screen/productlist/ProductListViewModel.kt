/*
 * Holds the current filter/sort and a cart Origin, and exposes paged product data as LiveData. The
 * Pager factory builds a new ProductPagingSource from the current filterAndSort whenever it needs
 * one. applyFilterAndSort swaps the filter and invalidates the live source, so the Pager rebuilds
 * with the new values. Cart changes run on the IO dispatcher and are tagged with whatever origin
 * calculateOrigin last set.
 */
package com.lanrevan.provin.presentation.ui.screen.productlist

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData
import base.BaseViewModel
import base.SingleLiveEvent
import com.lanrevan.nzcodebase.extenstions.simpleClassName
import com.lanrevan.provin.core.entity.FilterAndSort
import com.lanrevan.provin.core.entity.FilterAndSort.Filter
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.data.network.repository.ProductRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mf.k_2
import pagination.ProductPagingSource

class ProductListViewModel(
    private val productRepository: ProductRepository,
    private val cartManager: CartManager,
    baseFilter: FilterAndSort
) : BaseViewModel() {
    private val coroutineDispatcher = Dispatchers.IO
    /**
     * Set only by the Pager factory, so applyFilterAndSort requires productsLiveData to have
     * started loading first, or it throws UninitializedPropertyAccessException.
     */
    private lateinit var pagingSource: ProductPagingSource

    /**
     * The same LiveData instance is handed to every paging source the factory creates.
     */
    private val pageTrigger = MutableLiveData<Int>()
    private var filterAndSort: FilterAndSort
    private var origin: Origin

    init {
        SingleLiveEvent<PagingData<Product>>()
        filterAndSort = baseFilter.let {
            FilterAndSort(
                filters = it.filters,
                sort = it.sort,
                query = it.query
            )
        }
        // Stays PROVIN unless calculateOrigin finds a matching filter.
        origin = Origin(Origin.FromType.PROVIN)
    }

    /**
     * The first load requests 1 item and later pages request 5. cachedIn keeps the loaded pages
     * for as long as viewModelScope lives.
     */
    val productsLiveData = Pager(
        config = PagingConfig(
            pageSize = 5,
            initialLoadSize = 1
        ),
        pagingSourceFactory = {
            pagingSource = ProductPagingSource(productRepository, filterAndSort)
            pagingSource.pageTrigger = pageTrigger
            pagingSource
        }
    ).liveData.cachedIn(viewModelScope)


    /**
     * Null fields keep their previous values, so this cannot clear a field. For example, with
     * filters F, sort S and query "a", passing only sort S2 yields F, S2 and "a".
     */
    fun applyFilterAndSort(sort: FilterAndSort) {
        filterAndSort = FilterAndSort(
            filters = sort.filters ?: filterAndSort.filters,
            sort = sort.sort ?: filterAndSort.sort,
            query = sort.query ?: filterAndSort.query
        )

        pagingSource.invalidate()
    }

    /**
     * The last MultiSelect whose key starts with "nutritionist_id" wins. Origin is never reset to
     * PROVIN here, even when no filter matches.
     */
    fun calculateOrigin() {
        filterAndSort.filters?.forEach { filter: Filter ->
            when (filter) {
                is Filter.Custom -> {}
                is Filter.Boolean -> {}
                is Filter.MultiSelect -> {
                    Log.i(simpleClassName(), "calculateOrigin: ")
                    if (filter.key.startsWith("nutritionist_id")) {
                        origin = Origin(Origin.FromType.NUTRITIONIST, k_2.A(filter.values))
                    }
                }

                is Filter.Range -> {}
                is Filter.SingleSelect -> {}
            }
        }
    }

    /**
     * Fire-and-forget on IO, using the product's default SKU and the current origin.
     */
    fun deteriorateProduct(product: Product, quantity: Int) {
        viewModelScope.launch(coroutineDispatcher) {
            cartManager.deteriorate(product, product.defaultSku(), quantity, origin)
        }
    }

    /**
     * Mirrors deteriorateProduct but calls CartManager.iterate with the same arguments.
     */
    fun iterateProduct(product: Product, quantity: Int) {
        viewModelScope.launch(coroutineDispatcher) {
            cartManager.iterate(product, product.defaultSku(), quantity, origin)
        }
    }

}

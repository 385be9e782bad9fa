/*
 * Feeds the notify-product screen: it pages SKUs for a fixed product id from the list repository
 * as LiveData, and sends notify requests through the product repository, signalling success on a
 * separate LiveData.
 */
package com.lanrevan.provin.presentation.ui.screen.notifyProduct

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData

import api.ApiResult

import base.BaseViewModel

import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.network.repository.ListRepository
import com.lanrevan.provin.data.network.repository.ProductRepository

import datasource.SkuPagingSource

import kotlinx.coroutines.launch

class NotifyProductViewModel(
    private val listRepository: ListRepository,
    private val productRepository: ProductRepository
) : BaseViewModel() {

    private lateinit var skuPagingSource: SkuPagingSource

    /**
     * Loads one SKU first, then pages of three; each time paging needs a new source the factory
     * builds a fresh SkuPagingSource and keeps the latest in skuPagingSource. cachedIn holds
     * loaded pages for the life of viewModelScope, so new observers get them without reloading.
     */
    val skusLiveData: LiveData<PagingData<Product.Sku>> = Pager(
        PagingConfig(
            pageSize = 3,
            initialLoadSize = 1
        ),
        pagingSourceFactory = {
            SkuPagingSource(
                listRepository,
                productId = 255
            ).also {
                skuPagingSource = it
            }
        }

    ).liveData.cachedIn(viewModelScope)

    /**
     * Written only on a successful notify request; observers read it through notifyTriggerData,
     * which does not expose setValue.
     */
    val notifyTrigger = MutableLiveData<Any>()
    val notifyTriggerData: LiveData<Any> = notifyTrigger

    fun requestNotifyMe(skuId: Int) {
        viewModelScope.launch {
            // Only a Success result produces a signal; Loading and Failure leave notifyTrigger
            // unchanged.
            val response = productRepository.requestNotify(skuId, false)
            when(response) {
                is ApiResult.Loading -> {

                }
                is ApiResult.Success -> {
                    notifyTrigger.setValue(Any())
                }
                is ApiResult.Failure -> {

                }
            }
        }
    }
}

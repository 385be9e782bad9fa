/*
 * Fetches product data through ProductService and turns each reply into an ApiResult. Every public
 * suspend method calls one endpoint and reads its data field. When data is present and not an
 * EmptyDAO, the method maps it to a model and pairs it with the mapped meta as Success. Otherwise
 * it returns Empty with the meta message. Any Throwable thrown by the call or by mapping goes to
 * failure, which logs it and builds an error result.
 */
package com.lanrevan.provin.data.network.repository

import api.ProductService
import api.request.FilterAndSortDTO
import api.request.NotifyMeDTO
import api.request.SkuProductDTO
import app.common.Logger2
import app.model.EmptyModel
import app.model.FilterAndSortPage
import app.model.ItemContainer
import app.model.ItemContainerWithPurchaseTogether
import app.model.Notify
import app.model.ProductContainer
import app.result.ApiResult
import base.ApiErrorParser
import base.ErrorLogger
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.core.entity.FilterAndSort
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import json.JsonEncoder
import mapper.toDto
import retrofit2.HttpException

/**
 * The encoder and logger are only passed to ApiErrorParser, which supplies the parseError used by
 * failure.
 */
class ProductRepository(private val service: ProductService, modelUtils: JsonEncoder, logger: Logger2):ApiErrorParser(modelUtils, logger) {
    /**
     * Like every method below, Empty covers both a null data field and an EmptyDAO placeholder, so
     * callers cannot tell the two apart.
     */
    suspend fun filterSort(): ApiResult<FilterAndSortPage> = try {
        val dao = service.getFilterSortOptions()
        val data = dao.data
        if (data != null && data !is EmptyDAO) ApiResult.Success(data.map(), dao.meta.map())
        else ApiResult.Empty(dao.meta.message)
    } catch (e: Throwable) {
        failure(e)
    }

    suspend fun notifyMe(variationId: Int, mobile: Boolean): ApiResult<EmptyModel> = try {
        val dao = service.notifyMe(variationId, NotifyMeDTO(mobile))
        val data = dao.data
        if (data != null && data !is EmptyDAO) ApiResult.Success(data.map(), dao.meta.map())
        else ApiResult.Empty(dao.meta.message)
    } catch (e: Throwable) {
        failure(e)
    }

    suspend fun notifyMeList(): ApiResult<ItemContainer<Notify>> = try {
        val dao = service.listNotifyProducts()
        val data = dao.data
        if (data != null && data !is EmptyDAO) ApiResult.Success(data.map(), dao.meta.map())
        else ApiResult.Empty(dao.meta.message)
    } catch (e: Throwable) {
        failure(e)
    }

    suspend fun product(brand: String?, filterAndSort: FilterAndSort?): ApiResult<ProductContainer> = try {
        // A null brand becomes an empty cursor, and a null filter becomes a DTO with all three
        // fields null, so a body is always sent.
        val dao = service.getProductPage(cursor = brand ?: "", body = filterAndSort?.toDto() ?: FilterAndSortDTO(null, null, null))
        val data = dao.data
        if (data != null && data !is EmptyDAO) ApiResult.Success(data.map(), dao.meta.map())
        else ApiResult.Empty(dao.meta.message)
    } catch (e: Throwable) {
        failure(e)
    }

    suspend fun productDetail(productId: Int): ApiResult<Product.ProductDetail> = try {
        val dao = service.getProduct(productId)
        val data = dao.data
        if (data != null && data !is EmptyDAO) ApiResult.Success(data.map(), dao.meta.map())
        else ApiResult.Empty(dao.meta.message)
    } catch (e: Throwable) {
        failure(e)
    }

    suspend fun sku(sku: List<String>?, brand: ArrayList<String>?): ApiResult<ItemContainerWithPurchaseTogether<Product.Sku>> = try {
        // Either list may be null, and each is passed to the DTO unchanged.
        val dao = service.getProductSkus(SkuProductDTO(sku = sku, brand = brand))
        val data = dao.data
        if (data != null && data !is EmptyDAO) ApiResult.Success(data.map(), dao.meta.map())
        else ApiResult.Empty(dao.meta.message)
    } catch (e: Throwable) {
        failure(e)
    }

    // Logs the failure and turns it into an error result, using the parsed error body for HTTP errors
    private fun <T> failure(e: Throwable): ApiResult<T> {
        val tag = LogTags.tag(this)
        ErrorLogger.log(e, StringBuilder("safeApiCallWithRawResponse: "), tag)
        // Only HttpException has an error body to parse; other throwables, including exceptions
        // from map(), become Failure directly.
        return if (e is HttpException) {
            val dao = parseError(e)
            // If the error body can't be parsed, the original exception is kept as Failure;
            // otherwise Error carries the server's code and message.
            if (dao == null) ApiResult.Failure(e) else ApiResult.Error(dao.meta.code, dao.meta.message)
        } else {
            ApiResult.Failure(e)
        }
    }
}

/*
 * Wraps each favorite-list endpoint of FavoriteListService in a suspend call that returns an
 * ApiResult instead of throwing. Every method takes the same path: it calls the service, treats a
 * response whose data is null or an EmptyDAO as ApiResult.Empty carrying the server's meta
 * message, and otherwise maps data and meta into ApiResult.Success. Any Throwable raised by the
 * call is passed to onApiCallFailure, which logs it and turns it into ApiError or NetworkError
 * with help from the ApiErrorParser base class. The class keeps no mutable fields of its own, so
 * calls need no particular order.
 */
package com.lanrevan.provin.data.network.repository

import api.FavoriteListService
import api.request.FavoriteDTO as Favorite2
import api.request.SkuFavoriteDTO
import api.request.SkuItemDTO
import app.common.Logger2
import app.model.EmptyModel
import app.model.ItemContainer
import app.model.NewList
import app.model.SkuFavorite
import app.result.ApiResult
import base.ApiErrorParser
import base.ErrorLogger
import com.lanrevan.nzcodebase.extenstions.logTag
import com.lanrevan.provin.core.entity.Favorite
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import json.JsonEncoder
import retrofit2.HttpException

/**
 * Only service is kept here; modelUtils and logger are handed straight to the ApiErrorParser
 * constructor.
 */
class ListRepository(
    private val service: FavoriteListService,
    modelUtils: JsonEncoder,
    logger: Logger2
) : ApiErrorParser(modelUtils, logger) {

    suspend fun favorites(type: Favorite.FavoriteType): ApiResult<ItemContainer<Favorite>> {
        return try {
            val dao = service.listFavorites(type.value)
            val data = dao.data
            // A body that decoded to EmptyDAO counts as missing data, so a successful HTTP
            // response can still yield Empty rather than Success.
            if (data != null && data !is EmptyDAO) {
                ApiResult.Success(data.map(), dao.meta.map())
            } else {
                ApiResult.Empty(dao.meta.message)
            }
        } catch (e: Throwable) {
            // Every failure, including the HttpException thrown for a non-success status, ends
            // here, so callers get an ApiResult and never see the exception.
            onApiCallFailure(e)
        }
    }

    suspend fun remove(listId: Int): ApiResult<EmptyModel> {
        return try {
            val dao = service.removeList(listId)
            val data = dao.data
            if (data != null && data !is EmptyDAO) {
                ApiResult.Success(data.map(), dao.meta.map())
            } else {
                ApiResult.Empty(dao.meta.message)
            }
        } catch (e: Throwable) {
            onApiCallFailure(e)
        }
    }

    suspend fun new(name: String): ApiResult<NewList> {
        // The same request type serves both creating a list here and renaming one in edit.
        val request = Favorite2(name)
        return try {
            val dao = service.createList(request)
            val data = dao.data
            if (data != null && data !is EmptyDAO) {
                ApiResult.Success(data.map(), dao.meta.map())
            } else {
                ApiResult.Empty(dao.meta.message)
            }
        } catch (e: Throwable) {
            onApiCallFailure(e)
        }
    }

    suspend fun listItems(listId: Int): ApiResult<SkuFavorite> {
        return try {
            val dao = service.getListItems(listId)
            val data = dao.data
            if (data != null && data !is EmptyDAO) {
                ApiResult.Success(data.map(), dao.meta.map())
            } else {
                ApiResult.Empty(dao.meta.message)
            }
        } catch (e: Throwable) {
            onApiCallFailure(e)
        }
    }

    suspend fun listItemsPagination(listId: Int, pageKey: String?): ApiResult<ItemContainer<Product.Sku>> {
        return try {
            // A null pageKey is sent as an empty string, so listItemsPagination(5, null) requests
            // getListSkus(5, "").
            val dao = service.getListSkus(listId, pageKey ?: "")
            val data = dao.data
            if (data != null && data !is EmptyDAO) {
                ApiResult.Success(data.map(), dao.meta.map())
            } else {
                ApiResult.Empty(dao.meta.message)
            }
        } catch (e: Throwable) {
            onApiCallFailure(e)
        }
    }

    suspend fun addItem(sku: Int, listId: Int): ApiResult<EmptyModel> {
        val request = SkuFavoriteDTO(sku)
        return try {
            val dao = service.addListItems(listId, request)
            val data = dao.data
            if (data != null && data !is EmptyDAO) {
                ApiResult.Success(data.map(), dao.meta.map())
            } else {
                ApiResult.Empty(dao.meta.message)
            }
        } catch (e: Throwable) {
            onApiCallFailure(e)
        }
    }

    suspend fun removeItem(list: List<Product.Sku>, listId: Int): ApiResult<EmptyModel> {
        // Only the skuId of each Sku is sent; an empty list still makes the call, with an empty id
        // list.
        val request = SkuItemDTO(list.map { it.skuId })
        return try {
            val dao = service.removeListItems(listId, request)
            val data = dao.data
            if (data != null && data !is EmptyDAO) {
                ApiResult.Success(data.map(), dao.meta.map())
            } else {
                ApiResult.Empty(dao.meta.message)
            }
        } catch (e: Throwable) {
            onApiCallFailure(e)
        }
    }

    suspend fun shareWithMe(listId: Int): ApiResult<EmptyModel> {
        return try {
            // Despite the method name, this sends getSharedList and reports only Success or Empty
            // with no payload of interest.
            val dao = service.getSharedList(listId)
            val data = dao.data
            if (data != null && data !is EmptyDAO) {
                ApiResult.Success(data.map(), dao.meta.map())
            } else {
                ApiResult.Empty(dao.meta.message)
            }
        } catch (e: Throwable) {
            onApiCallFailure(e)
        }
    }

    suspend fun edit(listId: Int, name: String): ApiResult<EmptyModel> {
        val request = Favorite2(name)
        return try {
            val dao = service.editList(listId, request)
            val data = dao.data
            if (data != null && data !is EmptyDAO) {
                ApiResult.Success(data.map(), dao.meta.map())
            } else {
                ApiResult.Empty(dao.meta.message)
            }
        } catch (e: Throwable) {
            onApiCallFailure(e)
        }
    }

    // Logs a failed call and maps it to an error result, using the server's error body for HTTP errors.
    private fun <T> onApiCallFailure(e: Throwable): ApiResult<T> {
        // The tag comes from the logTag extension on this repository, so all failures from these
        // methods share one tag.
        val tag = this.logTag
        ErrorLogger.log(e, StringBuilder("safeApiCallWithRawResponse: "), tag)
        if (e is HttpException) {
            // A null result means the error body could not be parsed into the expected shape.
            val error = parseErrorBody(e)
            return if (error == null) {
                // With no readable error body, an HTTP failure is reported the same way as a
                // transport failure.
                ApiResult.NetworkError(e)
            } else {
                // For example, an error body whose meta holds code 404 and message "Not found"
                // becomes ApiError(404, "Not found").
                ApiResult.ApiError(error.meta.code, error.meta.message)
            }
        }
        // Failures that are not HttpException, such as I/O or parsing errors, always become
        // NetworkError.
        return ApiResult.NetworkError(e)
    }
}

/*
 * Turns the search-history and product-search calls of SearchService into ApiResult values. Each
 * method sends at most one request, built from the given term where there is one. Each maps the
 * reply the same way. A body with real data is mapped into a Success carrying the mapped meta. Any
 * other body becomes Failure with the meta message. A thrown error is logged and then classified
 * with the inherited parseError. The class keeps no state beyond the injected service.
 */
package com.lanrevan.provin.data.network.repository

import api.SearchService
import api.request.SearchDTO
import api.request.SetHistoryDTO
import app.common.Logger2
import app.model.EmptyModel
import app.model.Home
import app.model.SearchHistory
import app.result.ApiResult
import base.ApiErrorParser
import base.ErrorLogger
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import json.JsonEncoder
import retrofit2.HttpException

class SearchRepository(
    private val service: SearchService,
    modelUtils: JsonEncoder,
    logger: Logger2
) : ApiErrorParser(modelUtils, logger) {

    /**
     * Clears the stored search history. A reply with no usable data gives Failure, not Success.
     */
    suspend fun clear(): ApiResult<EmptyModel> {
        return try {
            val dao = service.clearSearchHistory()
            // The !! in the next line is only reached after this check. That check rules out a
            // null body and an EmptyDAO alike.
            if (dao.data != null && dao.data !is EmptyDAO) {
                ApiResult.Success(dao.data!!.map(), dao.meta.map())
            } else {
                ApiResult.Failure(dao.meta.message)
            }
        } catch (e: Throwable) {
            val tag = LogTags.tagOf(this)
            ErrorLogger.logError(e, StringBuilder("safeApiCallWithRawResponse: "), tag)
            // Only an HttpException carries an error body that parseError can read. A parsed body
            // gives ServerError with its meta code and message. Any other throwable, and any body
            // that fails to parse, gives NetworkError wrapping the original exception.
            if (e is HttpException) {
                val error = parseError(e)
                if (error == null) ApiResult.NetworkError(e) else ApiResult.ServerError(error.meta.code, error.meta.message)
            } else {
                ApiResult.NetworkError(e)
            }
        }
    }

    /**
     * Loads the stored search history and maps the data into a SearchHistory.
     */
    suspend fun history(): ApiResult<SearchHistory> {
        return try {
            val dao = service.getSearchHistory()
            if (dao.data != null && dao.data !is EmptyDAO) {
                ApiResult.Success(dao.data!!.map(), dao.meta.map())
            } else {
                ApiResult.Failure(dao.meta.message)
            }
        } catch (e: Throwable) {
            val tag = LogTags.tagOf(this)
            ErrorLogger.logError(e, StringBuilder("safeApiCallWithRawResponse: "), tag)
            if (e is HttpException) {
                val error = parseError(e)
                if (error == null) ApiResult.NetworkError(e) else ApiResult.ServerError(error.meta.code, error.meta.message)
            } else {
                ApiResult.NetworkError(e)
            }
        }
    }

    /**
     * The term is wrapped in a SearchDTO. The matching results come back mapped into a Home model.
     */
    suspend fun search(term: String): ApiResult<Home> {
        val request = SearchDTO(term)
        return try {
            val dao = service.searchProducts(request)
            if (dao.data != null && dao.data !is EmptyDAO) {
                ApiResult.Success(dao.data!!.map(), dao.meta.map())
            } else {
                ApiResult.Failure(dao.meta.message)
            }
        } catch (e: Throwable) {
            val tag = LogTags.tagOf(this)
            ErrorLogger.logError(e, StringBuilder("safeApiCallWithRawResponse: "), tag)
            if (e is HttpException) {
                val error = parseError(e)
                if (error == null) ApiResult.NetworkError(e) else ApiResult.ServerError(error.meta.code, error.meta.message)
            } else {
                ApiResult.NetworkError(e)
            }
        }
    }

    /**
     * The term is wrapped in a SetHistoryDTO and sent to be stored in the search history.
     */
    suspend fun setTerm(term: String): ApiResult<EmptyModel> {
        val request = SetHistoryDTO(term)
        return try {
            val dao = service.setSearchTerm(request)
            if (dao.data != null && dao.data !is EmptyDAO) {
                ApiResult.Success(dao.data!!.map(), dao.meta.map())
            } else {
                ApiResult.Failure(dao.meta.message)
            }
        } catch (e: Throwable) {
            val tag = LogTags.tagOf(this)
            ErrorLogger.logError(e, StringBuilder("safeApiCallWithRawResponse: "), tag)
            if (e is HttpException) {
                val error = parseError(e)
                if (error == null) ApiResult.NetworkError(e) else ApiResult.ServerError(error.meta.code, error.meta.message)
            } else {
                ApiResult.NetworkError(e)
            }
        }
    }
}

/*
 * Loads the home page data from the home service and wraps it in an ApiResult for the caller.
 */
package com.lanrevan.provin.data.network.repository

import api.HomeService
import app.common.Logger2
import app.model.Home
import app.result.ApiResult
import base.ApiErrorParser
import base.ErrorLogger
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import json.JsonEncoder
import retrofit2.HttpException

class HomeRepository(
    private val homeService: HomeService,
    modelUtils: JsonEncoder,
    logger: Logger2,
) : ApiErrorParser(modelUtils, logger) {

    suspend fun homePage() : ApiResult<Home> {
        try {
            // The method takes no arguments, so every failure comes from the call itself or from
            // mapping the response, and both are caught below.
            val dao = homeService.getHomepage()
            val data = dao.data
            if (data != null && data !is EmptyDAO) {
                // Success needs both parts mapped: the payload into Home and the meta alongside
                // it.
                return ApiResult.Success(data.map(), dao.meta.map())
            }
            // No payload: only the server message is passed on
            return ApiResult.Empty(dao.meta.message)
        } catch (e: Throwable) {
            ErrorLogger.log(e, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (e is HttpException) {
                val error = parseErrorBody(e)
                return if (error == null) ApiResult.Failure(e) else ApiResult.ServerError(error.meta.code, error.meta.message)
            }
            // Errors that are not HttpException, including any thrown by map, end here as Failure.
            return ApiResult.Failure(e)
        }
    }
}

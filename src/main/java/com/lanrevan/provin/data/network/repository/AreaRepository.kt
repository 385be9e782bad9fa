/*
 * Fetches areas from the service and turns the outcome into an ApiResult: Empty, Success with
 * mapped data and meta, ApiError, or NetworkError. Any thrown failure is logged first. For HTTP
 * failures, the error body is parsed by the inherited ApiErrorParser.
 */
package com.lanrevan.provin.data.network.repository

import api.AreaService
import app.common.Logger2
import app.model.ItemContainer
import app.result.ApiResult
import base.ApiErrorParser
import base.ErrorLogger
import com.lanrevan.nzcodebase.extenstions.logTag
import com.lanrevan.provin.core.entity.Area
import com.lanrevan.provin.data.network.model.dao.BaseDAO
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import json.JsonEncoder
import retrofit2.HttpException

class AreaRepository (
    private val service: AreaService,
    modelUtils: JsonEncoder,
    logger: Logger2
) : ApiErrorParser(modelUtils, logger) {


    suspend fun fetchArea(): ApiResult<ItemContainer<Area>> {
        return try {
            val response = service.getAreas()
            // A null payload and an EmptyDAO payload both count as empty, and only the meta
            // message is reported.
            if (response.data == null || response.data is EmptyDAO) {
                ApiResult.Empty(response.meta.message)
            } else {
                ApiResult.Success(response.data.map(), response.meta.map())
            }
        } catch (e: Throwable) {
            ErrorLogger.log(e, StringBuilder("safeApiCallWithRawResponse: "), this.logTag)
            when (e) {
                is HttpException -> {
                    val errMessage = parseErrorBody(e)
                    // When parseErrorBody returns null, this returns NetworkError from fetchArea
                    // directly, so no ApiError is built.
                    if (errMessage == null) return ApiResult.NetworkError(e)
                    ApiResult.ApiError(
                        code = errMessage.meta.code,
                        msg = errMessage.meta.message
                    )
                }

                else -> ApiResult.NetworkError(
                    error = e
                )
            }
        }
    }
}

/*
 * Sends an id string to the device service and reports the outcome as an ApiResult, using the same
 * Success, Empty, ServerError and Failure mapping as the other repositories here.
 */
package com.lanrevan.provin.data.network.repository

import api.DeviceService
import api.request.SetMixpanelIdDTO
import app.common.Logger2
import app.model.EmptyModel
import app.result.ApiResult
import base.ApiErrorParser
import base.ErrorLogger
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import json.JsonEncoder
import retrofit2.HttpException

class DeviceRepository (
    private val deviceService: DeviceService,
    modelUtils: JsonEncoder,
    logger: Logger2,
) : ApiErrorParser(modelUtils, logger) {

    suspend fun setMixpanelId(id: String): ApiResult<EmptyModel> {
        // The body is built before the try, so an error while building it is neither caught nor
        // logged here.
        val body = SetMixpanelIdDTO(id)
        try {
            val dao = deviceService.setMixpanelId(body)
            val data = dao.data
            if (data != null && data !is EmptyDAO) {
                return ApiResult.Success(data.map(), dao.meta.map())
            }
            // No payload: only the server message is passed on
            return ApiResult.Empty(dao.meta.message)
        } catch (e: Throwable) {
            ErrorLogger.log(e, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (e is HttpException) {
                // A body that parses gives the server's own code and message; otherwise the
                // HttpException itself is returned.
                val error = parseErrorBody(e)
                return if (error == null) ApiResult.Failure(e) else ApiResult.ServerError(error.meta.code, error.meta.message)
            }
            return ApiResult.Failure(e)
        }
    }
}

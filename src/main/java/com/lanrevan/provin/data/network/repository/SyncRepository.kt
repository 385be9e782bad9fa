/*
 * Fetches sync data through SyncService and turns every outcome into an ApiResult instead of
 * throwing: Empty when the body has no usable data, Success with mapped data and meta, ApiError
 * when an HTTP error body parses, and NetworkError for everything else.
 */
package com.lanrevan.provin.data.network.repository

import api.SyncService
import app.common.Logger2
import app.model.Sync
import app.result.ApiResult
import base.ApiErrorParser
import base.ErrorLogger
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import json.JsonEncoder
import retrofit2.HttpException

class SyncRepository(
    private val service: SyncService,
    modelUtils: JsonEncoder,
    logger: Logger2
) : ApiErrorParser(modelUtils, logger) {
    suspend fun sync(): ApiResult<Sync> {
        return try {
            val response = service.getSyncData()
            // An EmptyDAO payload is treated like a missing one, so the caller receives only the
            // server's meta message.
            if (response.data == null || response.data is EmptyDAO) return ApiResult.Empty(
                response.meta.message
            )
            response.run {
                ApiResult.Success(
                    data!!.map(),
                    meta.map()
                )
            }

        } catch (e: Throwable) {
            val tag = LogTags.tag(this)
            ErrorLogger.logError(e, StringBuilder("safeApiCallWithRawResponse: "), tag)
            when (e) {
                is HttpException -> {
                    // If parseErrorBody returns null, the Elvis operator falls through to
                    // NetworkError, which keeps the original exception.
                    val errorResponse = parseErrorBody(e)
                    errorResponse?.run {
                        ApiResult.ApiError(meta.code, meta.message)
                    } ?: ApiResult.NetworkError(e)
                }

                else -> ApiResult.NetworkError(e)
            }
        }

    }
}

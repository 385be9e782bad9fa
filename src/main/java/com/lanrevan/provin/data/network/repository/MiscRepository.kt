/*
 * Submits a contact-us message with the user's email and phone to the contact service and returns
 * the outcome as an ApiResult. The request is built inside the try, unlike the body in
 * DeviceRepository. Any error while building it is therefore logged and returned rather than
 * thrown.
 */
package com.lanrevan.provin.data.network.repository

import api.ContactUsService
import api.request.ContactUsDTO as ContactUs
import app.common.Logger2
import app.model.EmptyModel
import app.result.ApiResult
import base.ApiErrorParser
import base.ErrorLogger
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import json.JsonEncoder
import retrofit2.HttpException

class MiscRepository(
    private val miscService: ContactUsService,
    modelUtils: JsonEncoder,
    logger: Logger2,
) : ApiErrorParser(modelUtils, logger) {

    suspend fun contactUs(email: String, phone: String, message: String) : ApiResult<EmptyModel> {
        try {
            // The three strings are passed through as given; nothing here checks for empty values
            // before sending.
            val dao = miscService.submitContactUs(
                ContactUs(
                    email = email,
                    phone = phone,
                    message = message
                )
            )
            val data = dao.data
            if (data != null && data !is EmptyDAO) {
                return ApiResult.Success(data.map(), dao.meta.map())
            }
            // No payload: only the server message is passed on
            return ApiResult.Empty(dao.meta.message)
        } catch (e: Throwable) {
            ErrorLogger.log(e, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (e is HttpException) {
                val error = parseErrorBody(e)
                // ServerError carries the code and message from the parsed error meta; a null
                // parse keeps the exception as Failure.
                return if (error == null) ApiResult.Failure(e) else ApiResult.ServerError(error.meta.code, error.meta.message)
            }
            return ApiResult.Failure(e)
        }
    }
}

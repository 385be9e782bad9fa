/*
 * Fetches the delete-account questions and submits the user's answers through the delete-account
 * service, turning each response or error into an ApiResult. Both methods follow the same path. A
 * payload that is present and is not an EmptyDAO is mapped into Success along with the mapped
 * meta; otherwise Empty carries only the meta message. Any throwable is logged first. An HTTP
 * error whose body parses then becomes ServerError, and everything else becomes Failure.
 */
package com.lanrevan.provin.data.network.repository

import api.DeleteAccountService
import api.request.DeleteAccountAnswerDTO as DeleteAccountAnswer
import app.common.Logger2
import app.model.DeleteAccountQuestions
import app.model.DeleteAccountAnswerResult
import app.result.ApiResult
import base.ApiErrorParser
import base.ErrorLogger
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import json.JsonEncoder
import retrofit2.HttpException

/**
 * Error-body parsing comes from the ApiErrorParser base, which receives the encoder and logger;
 * only the service is kept as a field here.
 */
class DeleteAccountRepository(
    private val deleteAccountService: DeleteAccountService,
    modelUtils: JsonEncoder,
    logger: Logger2,
) : ApiErrorParser(modelUtils, logger) {

    suspend fun question() : ApiResult<DeleteAccountQuestions> {
        try {
            val dao = deleteAccountService.getDeleteAccountQuestions()
            val data = dao.data
            if (data != null && data !is EmptyDAO) {
                return ApiResult.Success(data.map(), dao.meta.map())
            }
            // No payload: only the server message is passed on
            return ApiResult.Empty(dao.meta.message)
        } catch (e: Throwable) {
            // Logging happens before the error is classified, so every caught throwable is
            // recorded whichever result type follows.
            ErrorLogger.log(e, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (e is HttpException) {
                val error = parseErrorBody(e)
                // When parseErrorBody yields null, the raw HttpException is returned inside
                // Failure, so the original exception reaches the caller.
                return if (error == null) ApiResult.Failure(e) else ApiResult.ServerError(error.meta.code, error.meta.message)
            }
            return ApiResult.Failure(e)
        }
    }

    suspend fun sendAnswer(feedback: String, answers: ArrayList<Pair<Int, Int>>) : ApiResult<DeleteAccountAnswerResult> {
        // Each pair becomes (question id, answer). This runs outside the try, so its errors are
        // thrown, not returned.
        val req = DeleteAccountAnswer(
            answers = answers.map{DeleteAccountAnswer.ItemDTO(id = it.first.toInt(), answer = it.second.toInt())},
            description = feedback
        )
        try {
            val dao = deleteAccountService.submitDeleteAccountAnswer(req)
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
                return if (error == null) ApiResult.Failure(e) else ApiResult.ServerError(error.meta.code, error.meta.message)
            }
            return ApiResult.Failure(e)
        }
    }
}

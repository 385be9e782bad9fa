/*
 * Wraps the quiz calls of QuizService in ApiResult values. answer turns each answered element and
 * its chosen options into request entries and submits them, while quiz fetches the active quiz.
 * Both map the reply the same way: real data becomes Success, any other body becomes Failure with
 * the server's message, and a thrown error is logged and becomes ServerError or NetworkError.
 */
package com.lanrevan.provin.data.network.repository

import api.QuizService
import api.request.QuizAnswerRequest
import app.model.Question
import app.result.ApiResult
import app.common.Logger2
import base.ApiErrorParser
import base.ErrorLogger
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import json.JsonEncoder
import retrofit2.HttpException

class QuizRepository(
    private val service: QuizService,
    modelUtils: JsonEncoder,
    logger: Logger2
) : ApiErrorParser(modelUtils, logger) {
    /**
     * Entries keep the map's insertion order. Multiple select sends all option ids, so options 4
     * and 9 give [4, 9]. Every other type reads only first(), which throws on an empty list. That
     * happens before the try, so the exception reaches the caller.
     */
    suspend fun answer(id: Int, answerMap: LinkedHashMap<Question.Element2, List<Question.Option>>): ApiResult<*> {
        val answers = ArrayList<QuizAnswerRequest.Answer>(answerMap.size)
        // forEach is inline, so the return in the UnknownElement branch exits answer itself and no
        // request is sent.
        answerMap.forEach { answer ->
            answers.add(
                when(answer.key){
                    is Question.Element2.DateElement -> QuizAnswerRequest.TypedAnswer((answer.key as Question.Element2.DateElement).id, "date", answer.value.first().id.toString())
                    is Question.Element2.MultipleSelectElement -> QuizAnswerRequest.MultiAnswer((answer.key as Question.Element2.MultipleSelectElement).id,answer.value.map { it.id })
                    is Question.Element2.NumberElement -> QuizAnswerRequest.TypedAnswer((answer.key as Question.Element2.NumberElement).id, "number", answer.value.first().id.toString())
                    is Question.Element2.SingleSelectElement -> QuizAnswerRequest.SingleAnswer((answer.key as Question.Element2.SingleSelectElement).id,answer.value.first().id)
                    is Question.Element2.TextElement -> QuizAnswerRequest.TypedAnswer((answer.key as Question.Element2.TextElement).id,"text",  answer.value.first().title)
                    is Question.Element2.UnknownElement -> return ApiResult.NetworkError(IllegalArgumentException("Unknown type is not accepted!"))
                }
            )
        }

        val request = QuizAnswerRequest(answers)
        return try {
            val dao = service.submitQuizAnswer(id, request)
            // Success needs a body that is non-null and not an EmptyDAO, and the !! below relies
            // on this check.
            if (dao.data != null && dao.data !is EmptyDAO) {
                ApiResult.Success(dao.data!!.map(), dao.meta.map())
            } else {
                ApiResult.Failure(dao.meta.message)
            }
        } catch (e: Throwable) {
            val tag = LogTags.tagOf(this)
            ErrorLogger.logError(e, StringBuilder("safeApiCallWithRawResponse: "), tag)
            // When parseError reads nothing from the HTTP error body, the HttpException is
            // reported as NetworkError. Otherwise the server's own code and message are kept.
            if (e is HttpException) {
                val error = parseError(e)
                if (error == null) ApiResult.NetworkError(e) else ApiResult.ServerError(error.meta.code, error.meta.message)
            } else {
                ApiResult.NetworkError(e)
            }
        }
    }

    suspend fun quiz(): ApiResult<Question> {
        return try {
            val dao = service.getActiveQuiz()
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

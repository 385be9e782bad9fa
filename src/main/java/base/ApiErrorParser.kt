/*
 * Turns the error body of a Retrofit HttpException into a BaseDAO, parsing the body text with the
 * Gson from the injected JsonEncoder; parseError simply calls parseErrorBody.
 */
package base

import com.google.gson.reflect.TypeToken
import com.lanrevan.provin.data.network.model.dao.BaseDAO
import json.JsonEncoder
import app.common.Logger2
import app.model.EmptyModel
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import retrofit2.HttpException

/**
 * Generic API errors object factory.
 */
abstract class ApiErrorParser(private val modelUtils:JsonEncoder, private val logger:Logger2) {

    /**
     * Keeps the generic arguments so Gson builds BaseDAO<EmptyModel, EmptyDAO>, which a plain
     * class literal would lose to erasure.
     */
    private class ErrorResponseType : TypeToken<BaseDAO<EmptyModel, EmptyDAO>>()

    fun parseErrorBody(e: HttpException):BaseDAO<*, *>? {
        var errorDAO:BaseDAO<*, *>? = null
        try {
            val errorMessageBody = e.response()?.errorBody()?.source()?.readUtf8()
            if (errorMessageBody != null) {
                // A Gson failure prints its stack trace and yields null instead of throwing.
                val parsed: Any? = try {
                    modelUtils.gson.fromJson<Any?>(errorMessageBody, ErrorResponseType().type)
                } catch (throwable:Throwable) {
                    throwable.printStackTrace()
                    null
                }
                errorDAO = parsed as BaseDAO<*, *>?
            }
        } catch (ex:Exception) {
            errorDAO = null
        }
        return errorDAO
    }

    fun parseError(e: HttpException): BaseDAO<*, *>? = parseErrorBody(e)
}

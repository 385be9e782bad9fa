package base

import com.google.gson.reflect.TypeToken
import com.lanrevan.provin.data.network.model.dao.BaseDAO
import json.JsonEncoder
import app.common.Logger2
import app.result.Mapper
import app.model.Model
import retrofit2.HttpException

/**
 * Generic API errors object factory.
 */
abstract class ApiErrorParser(private val modelUtils:JsonEncoder, private val logger:Logger2) {

    private class ErrorResponseType : TypeToken<Any>()

    /**
     * Returns null when there is no error body, when parsing fails, or when reading the body
     * throws.
     */
    fun <M: Model, T: Mapper<M>> parseErrorBody(e: HttpException):BaseDAO<M, T>? {
        var errorDAO:BaseDAO<M, T>? = null
        try {
            val errorMessageBody = e.response()?.errorBody()?.source()?.readUtf8()
            if (errorMessageBody != null) {
                // Parse failures are printed and become null instead of propagating.
                val parsed: Any? = try {
                    modelUtils.gson.fromJson<Any?>(errorMessageBody, ErrorResponseType().type)
                } catch (throwable:Throwable) {
                    throwable.printStackTrace()
                    null
                }
                @Suppress("UNCHECKED_CAST")
                errorDAO = parsed as BaseDAO<M, T>?
            }
        } catch (ex:Exception) {
            errorDAO = null
        }
        return errorDAO
    }
}

/*
 * Models an API call's outcome as one of four cases: Success carries a Model and its Meta, Empty
 * and ApiError carry an optional message (ApiError also a code), and NetworkError wraps a
 * Throwable. Code that consumes a result can branch with an exhaustive when over these four. The
 * companion factories only route other names onto the same four cases.
 */
package app.result

import app.model.Meta
import app.model.Model

sealed class ApiResult<out T> {
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Data(model=$model)"
            is Empty -> "Empty(msg=$msg)"
            is ApiError -> "ApiError(code= $code, msg=$msg)"
            is NetworkError -> "NetworkError(e= $error)"
        }
    }

    /**
     * The T : Model bound means only Model types can be wrapped as Success; data simply returns
     * model.
     */
    data class Success<T: Model>(
        val model: T,
        val meta: Meta
    ) : ApiResult<T>() {
        override fun toString(): String = "Data(model=$model, meta=$meta)"
        val data: T get() = model
    }
    data class Empty(
        val msg: String?
    ) : ApiResult<Nothing>() {
        val message: String? get() = msg
    }
    data class ApiError(
        val code: Int,
        val msg: String?
    ) : ApiResult<Nothing>() {
        val message: String? get() = msg
    }
    data class NetworkError(
        val error: Throwable
    ) : ApiResult<Nothing>() {
        override fun toString(): String = "NetworkError(e=$error)"
    }

    /**
     * The other names the repositories build results under; each gives one of the four cases.
     */
    companion object {
        /**
         * The Failure and Error overloads are picked by argument type: a Throwable gives
         * NetworkError, while a message gives Empty (Failure) or, with a code, ApiError (Error).
         */
        fun Failure(error: Throwable): ApiResult<Nothing> = NetworkError(error)
        fun Failure(msg: String?): ApiResult<Nothing> = Empty(msg)
        fun Error(error: Throwable): ApiResult<Nothing> = NetworkError(error)
        fun Error(code: Int, msg: String?): ApiResult<Nothing> = ApiError(code, msg)
        fun ServerError(code: Int, msg: String?): ApiResult<Nothing> = ApiError(code, msg)
        fun HttpError(code: Int, msg: String?): ApiResult<Nothing> = ApiError(code, msg)
        fun NoData(msg: String?): ApiResult<Nothing> = Empty(msg)
    }
}

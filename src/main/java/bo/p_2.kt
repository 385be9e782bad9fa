/*
 * Unlike o_2, a successful response resumes the continuation with its body even when that body is
 * null, so no Invocation lookup is needed. An unsuccessful response resumes with an HttpException,
 * and a failed call resumes with its Throwable.
 */
package bo

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import network.callback.Call
import network.callback.Callback
import retrofit2.HttpException
import network.callback.Response

/**
 * Retrofitから返された値がnullでも値を返す
 */
class p_2(@JvmField val a: CancellableContinuation<Any?>) : Callback<Any?> {
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        if (response.isSuccessful) {
            a.resume(response.body())
        } else {
            a.resumeWithException(HttpException(response))
        }
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        a.resumeWithException(t)
    }
}

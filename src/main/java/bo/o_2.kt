/*
 * Turns a callback-style call into a resumed coroutine through the held CancellableContinuation. A
 * successful response with a non-null body resumes normally. A successful null body, an
 * unsuccessful response or a failed call each resume with an exception.
 */
package bo

import kotlin.KotlinNullPointerException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import network.callback.Call
import network.callback.Callback
import retrofit2.HttpException
import network.callback.Invocation
import network.callback.Response

/**
 * Retrofitから返された値がnon-nullでは無かった場合、指定されたエラーを返す
 */
class o_2(
    @JvmField val a: CancellableContinuation<Any>
) : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                a.resume(body)
            } else {
                // Without an Invocation tag the message cannot name the method. A bare
                // KotlinNullPointerException is then thrown out of onResponse rather than passed
                // to the continuation.
                val invocation = call.request().tag(Invocation::class.java)
                    ?: throw KotlinNullPointerException()
                val method = invocation.method()
                // For a method getAreas declared in api.AreaService, the message begins Response
                // from api.AreaService.getAreas.
                val e = KotlinNullPointerException(
                    "Response from " +
                            method.declaringClass.name +
                            '.' +
                            method.name +
                            " was null but response body type was declared as non-null"
                )
                a.resumeWithException(e)
            }
        } else {
            // The HttpException wraps the whole response, so the resumed caller can still read its
            // status code and error body.
            a.resumeWithException(HttpException(response))
        }
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        a.resumeWithException(t)
    }
}

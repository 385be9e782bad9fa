/*
 * Resumes the continuation with the raw Response whether or not it reports success, leaving status
 * checks to the caller. Only onFailure resumes with an exception.
 */
package bo

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import network.callback.Call
import network.callback.Callback
import network.callback.Response

class q_2(@JvmField val a: CancellableContinuation<Response<Any>>) : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        a.resume(response)
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        a.resumeWithException(t)
    }
}

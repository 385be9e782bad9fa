/* Plain stand-in for Google Sign-In (Play services are not available here): only the members the app calls. */
package com.google.android.gms.tasks

/** A finished task: either a result or a failure. */
class Task<T>(private val result: T?, private val failure: Exception?) {
    fun <X : Throwable> getResult(exceptionType: Class<X>): T {
        // Rethrows any failure as it is, while the real Task wraps a failure that is not of
        // exceptionType in RuntimeExecutionException.
        if (failure != null) throw failure
        return result!!
    }
}

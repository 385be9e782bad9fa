/*
 * log appends to the caller's builder in place, and a throwable without a message appends "null".
 * The other two names forward to log.
 */
package base

import android.util.Log

/**
 * Logs a failed API call: the message built so far, the throwable's message, and its stack trace.
 */
object ErrorLogger {
    @JvmStatic
    fun log(e: Throwable, msg: StringBuilder, tag: String) {
        Log.e(tag, msg.append(e.message).toString(), e)
    }

    @JvmStatic
    fun logError(e: Throwable, msg: StringBuilder, tag: String) = log(e, msg, tag)

    @JvmStatic
    fun appendAndLog(e: Throwable, msg: StringBuilder, tag: String) = log(e, msg, tag)
}

/*
 * Gathers unrelated helpers. Observer and Emitter extensions deliver a signal under the receiver's
 * monitor, only while it is not disposed. Other helpers build and validate a SHA-256 code
 * challenge, classify HTTP methods, make a singleton map, read a whole reader, compute a growth
 * capacity and attach a touch-zoom listener to an image.
 */
package app.util

import app.rx.Emitter
import app.rx.Observer
import app.view.ImageZoomTouchListener
import android.util.Base64
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import com.facebook.FacebookException
import io.sentry.android.core.c1
import java.io.BufferedReader
import java.io.IOException
import java.io.StringWriter
import java.security.MessageDigest
import java.util.Collections

fun Observer.completeSafely() {
    // Holding the receiver's monitor keeps signals from different threads from interleaving; an
    // exception from onComplete is caught and its message passed to c1.b, not rethrown.
    synchronized(this) {
        try { if (!isDisposed) onComplete() }
        catch (e: Exception) { c1.b("hm.l", e.message) }
    }
}

fun Observer.errorSafely(t: Throwable) {
    synchronized(this) {
        try { if (!isDisposed) onError(t) }
        catch (e: Exception) { c1.b("hm.l", e.message) }
    }
}

fun Observer.nextSafely(value: Any?) {
    synchronized(this) {
        try { if (!isDisposed) onNext(value) }
        catch (e: Exception) { c1.b("hm.l", e.message) }
    }
}

fun Emitter.errorSafely(t: Throwable) {
    synchronized(this) {
        try { if (!isDisposed) onError(t) }
        catch (e: Exception) { c1.b("hm.l", e.message) }
    }
}

fun Emitter.nextSafely(value: Any?) {
    synchronized(this) {
        try { if (!isDisposed) onNext(value) }
        catch (e: Exception) { c1.b("hm.l", e.message) }
    }
}

fun createCodeChallenge(codeVerifier: String): String {
    // An invalid verifier throws before any hashing.
    if (isValidCodeVerifier(codeVerifier)) {
        try {
            val bytes: ByteArray? = codeVerifier.toByteArray(Charsets.US_ASCII)
            val md: MessageDigest = MessageDigest.getInstance("SHA-256")
            md.update(bytes, 0, bytes?.size!!)
            val digest: ByteArray = md.digest()

            // The URL-safe alphabet is used with no padding and no line breaks, so a 32-byte
            // digest encodes to exactly 43 characters.
            val flag: Int = Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE
            return Base64.encodeToString(digest, flag)
        } catch (e: java.lang.Exception) {
            // Any failure, including a missing digest algorithm, is rethrown wrapped in
            // FacebookException.
            throw FacebookException(e)
        }
    } else {
        throw FacebookException("Invalid Code Verifier.")
    }
}

fun isValidCodeVerifier(codeVerifier: String?): Boolean {
    return if (codeVerifier.isNullOrEmpty())
        false
    else if (codeVerifier.length < 43 || codeVerifier.length > 128)
        false
    else {
        // Only letters, digits and the characters - . _ ~ pass.
        Regex("""^[-._~A-Za-z0-9]+$""").matches(codeVerifier)
    }
}

/**
 * Anything but exactly GET or HEAD counts as unsafe, including lowercase get.
 */
fun isUnsafeMethod(method: String): Boolean = method != "GET" && method != "HEAD"

/**
 * The map cannot be changed; a put on it throws.
 */
fun <K, V> singletonMapOf(pair: Pair<K, V>): Map<K, V> = Collections.singletonMap(pair.first, pair.second)

@Throws(IOException::class)
fun BufferedReader.readAll(): String {
    val sb = StringWriter()
    val buffer = CharArray(DEFAULT_BUFFER_SIZE)
    var read = read(buffer)
    // read returns -1 at end of stream, which ends the loop; an IOException reaches the caller.
    while (read >= 0) {
        sb.write(buffer, 0, read)
        read = read(buffer)
    }
    return sb.toString()
}

fun growCapacity(size: Int): Int {
    if (size >= 0) {
        when {
            // For example, 0 gives 1 and 2 gives 3; from 3 up the size is divided by 0.75 and
            // incremented, so 12 gives 17.
            size < 3 -> return size + 1
            size < Int.MAX_VALUE / 2 + 1 -> return (size / 0.75f + 1.0f).toInt()
            else -> return Integer.MAX_VALUE
        }
    }
    // A negative size comes back unchanged.
    return size;
}

internal fun ImageView.attachTouchAnimator(container: ViewGroup) {

    // This replaces any touch listener already set on the image.
    setOnTouchListener(ImageZoomTouchListener(this, container, AccelerateDecelerateInterpolator()))
}

/*
 * Keeps two secret strings for callers to read, and offers a static helper that returns an
 * HMAC-SHA256 digest as lowercase hex.
 */
package app.device

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Signs request bodies (HeaderInterceptor) and the x-hash header (HeadersGeneratorImpl) with
 * HMAC-SHA256. The keys are handed in; the stand-in server reads bodies up to the last '}' and
 * does not check signatures.
 */
class RequestSigner(
    private val primarySecret: String = "",
    private val secondarySecret: String = ""
) {
    fun getPrimarySecret(): String = primarySecret

    fun getSecondarySecret(): String = secondarySecret

    companion object {
        @JvmStatic
        fun hmacSha256Hex(data: String, key: String): String? {
            val mac = Mac.getInstance("HmacSHA256")
            // An empty key is not accepted by SecretKeySpec, so it signs with a single zero byte.
            mac.init(SecretKeySpec(if (key.isEmpty()) ByteArray(1) else key.toByteArray(), "HmacSHA256"))
            // Each of the 32 digest bytes becomes two hex digits, so the result is always 64
            // characters; the byte 0x0a gives 0a.
            return mac.doFinal(data.toByteArray()).joinToString("") { "%02x".format(it) }
        }
    }
}

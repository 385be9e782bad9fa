/*
 * Adds generated headers to each request. For a POST with a body, it first replaces the body with
 * the original text, a dot and an HMAC-SHA256 hex string of that text keyed by the primary secret.
 * Headers are generated after the rewrite, so the length given to the generator is that of the
 * signed body.
 */
package network

import app.device.RequestSigner
import okio.Buffer
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class HeaderInterceptor(
  private val headersGenerator: HeadersGenerator,
  private val encryptionUtils: RequestSigner
) : RequestInterceptor {

  /**
   * The lock is held across chain.proceed, so requests going through one instance of this
   * interceptor run one after another.
   */
  @Synchronized
  override fun intercept(chain: Interceptor.Chain): Response {
    val request = if (chain.request().method == "POST" && chain.request().body != null) {
      embedFields(chain.request())
    } else {
      chain.request()
    }
    val headers = headersGenerator.getHeaders(request.body?.contentLength())
    val requestBuilder =
      request
        .newBuilder()
    headers.forEach {
      requestBuilder.addHeader(it.name, it.value)
    }


    return chain.proceed(requestBuilder.build())
  }


  private fun embedFields(request: Request): Request {
    val resultRequest =
      request
        .newBuilder()

    val requestBody = getRequestBodyAsString(request)

    val connectionString =
      RequestSigner.hmacSha256Hex(
        requestBody,
        encryptionUtils.getPrimarySecret()
      )

    // For example, a body {"a":1} is sent as {"a":1}. followed by the signature text.
    val digitalData = "$requestBody.$connectionString"

    var mediaType = request.body?.contentType()
    var charset: Charset = Charsets.UTF_8

    if (mediaType != null) {
      val parsedCharset = mediaType.charset(null)
      // With no charset declared, "; charset=utf-8" is added to the content type and the text is
      // encoded as UTF-8. Otherwise the declared charset is used, although the original body was
      // always read as UTF-8.
      if (parsedCharset == null) {
        // fallback to utf-8 if charset is missing
        val fixedMediaType = "${mediaType.toString()}; charset=utf-8".toMediaTypeOrNull()
        mediaType = fixedMediaType

      } else {
        charset = parsedCharset
      }
    }
    val bytes = digitalData.toByteArray(charset)
    // The new body's length is the byte count of the signed text, which differs from the original
    // length.
    val newBody = bytes.toRequestBody(mediaType, 0, bytes.size)


    resultRequest.method("POST", newBody)

    return resultRequest.build()
  }

  private fun getRequestBodyAsString(request: Request): String {
    // A missing body reads as an empty string, though embedFields is only reached when a body
    // exists.
    val body = request.body ?: return ""
    val buffer = Buffer()
    body.writeTo(buffer)
    return buffer.readUtf8()
  }


}

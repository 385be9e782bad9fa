/*
 * Builds Retrofit service proxies on an OkHttp client whose interceptors subclasses supply.
 * createService starts from createClientBuilder, which installs logging, an upload-progress
 * interceptor and the network interceptors, then appends the auth interceptors. The progress
 * interceptor wraps each request body in ProgressRequestBody, whose CountingSink reports a
 * percentage to the shared listener as bytes are written. createRetrofit lives in the companion,
 * so a subclass can build an extra client without going through createService.
 */
package network

import android.util.Log
import retrofit2.Converter
import retrofit2.Retrofit
import com.lanrevan.nzcodebase.extenstions.LogTags
import okio.buffer
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import app.environment.NetworkEnvironment

abstract class BaseApiService(
  private val converterFactory: Converter.Factory,
  private val logLevel: HttpLoggingInterceptor.Level,
  private val networkEnvironment: NetworkEnvironment,
) {

  abstract fun getAuthInterceptors(): ArrayList<RequestInterceptor>
  abstract fun getNetworkInterceptors(): ArrayList<RequestInterceptor>

  fun <T> createService(serviceClass: Class<T>): T {

    val builder = createClientBuilder()
    // Auth interceptors are added after the network interceptors, so they come last in the
    // application chain. getAuthInterceptors is called again on every createService call.
    getAuthInterceptors().forEach { builder.addInterceptor(it) }
    val okHttpClient = builder.build()
    return createRetrofit(
      okHttpClient,
      converterFactory,
      networkEnvironment.getBaseUrl(),
    )
      .build().create(serviceClass)
  }


  companion object {
    fun createRetrofit(
      okHttpClient: OkHttpClient,
      converterFactory: Converter.Factory,
      baseUrl: String
    ): Retrofit.Builder {
      return Retrofit.Builder().apply {
        client(okHttpClient)
        // toHttpUrl throws IllegalArgumentException if the environment's base URL is malformed.
        baseUrl(baseUrl.toHttpUrl())
        addConverterFactory(converterFactory)
      }

    }
  }

  fun createClientBuilder(): OkHttpClient.Builder {
    val builder = OkHttpClient.Builder().apply {
      retryOnConnectionFailure(true)
      followRedirects(true)
      connectTimeout(60, TimeUnit.SECONDS)
      writeTimeout(60, TimeUnit.SECONDS)
      readTimeout(60, TimeUnit.SECONDS)
    }
    val loggingInterceptor = HttpLoggingInterceptor()
    loggingInterceptor.level = logLevel
    // Logging is the first interceptor, so it records each request before the interceptors added
    // later rewrite its body or add headers.
    builder.interceptors().add(loggingInterceptor)
    val progressInterceptor = Interceptor { chain ->
      Log.i(LogTags.tagOf(this), "onProgress144: ")

      val originalRequest = chain.request()
      val requestBuilder = originalRequest.newBuilder()

      // A request without a body is sent on unchanged.
      originalRequest.body?.let {
        val progressBody = ProgressRequestBody(it, listener)
        requestBuilder.method(originalRequest.method, progressBody)
      }

      chain.proceed(requestBuilder.build())
    }
    builder.interceptors().add(progressInterceptor)
    getNetworkInterceptors().forEach {
      builder.addInterceptor(it)
    }


    return builder
  }
  class ProgressRequestBody(
    private val body: RequestBody,
    private val listener: ProgressListener
  ) : RequestBody() {
    override fun contentLength(): Long {
      return this.body.contentLength()
    }

    override fun contentType(): MediaType? {
      return this.body.contentType()
    }
    inner class CountingSink(delegate: Sink) : ForwardingSink(delegate) {
      var bytesWritten: Long = 0

      override fun write(source: Buffer, byteCount: Long) {
        super.write(source, byteCount)
        bytesWritten += byteCount
        // contentLength() here is the outer body's, because this is an inner class. For example,
        // with 512 of 2048 bytes written, 512 / 2048 * 100 gives 25.
        val progress = (bytesWritten.toDouble() / contentLength() * 100).toInt()
        Log.i(LogTags.tagOf(this), "write: $byteCount   ${this@ProgressRequestBody.contentLength()}")
        listener.onProgress(progress)
      }
    }

    override fun writeTo(sink: BufferedSink) {
      // Wrapping in a buffer means CountingSink sees writes in buffered chunks, not one per body
      // write. The flush below pushes the last chunk through, without it the tail bytes and the
      // final progress call would not reach the sink.
      val countingSink = CountingSink(sink).buffer()
      body.writeTo(countingSink)
      countingSink.flush()
    }


  }

  /**
   * There is one listener per service instance, and it only logs the percentage.
   */
  private val listener = LoggingProgressListener()

  interface ProgressListener {
    fun onProgress(progress: Int)
  }

  class LoggingProgressListener : ProgressListener {
    override fun onProgress(progress: Int) {
      Log.i(LogTags.tagOf(this), "onProgress144: $progress")
    }
  }
}

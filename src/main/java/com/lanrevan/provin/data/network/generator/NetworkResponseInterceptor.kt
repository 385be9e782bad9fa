/*
 * An OkHttp interceptor that handles a 403 by re-authenticating the device through
 * NetworkMutexAuth and retrying the request once with freshly generated headers. It then parses
 * the Meta from a copy of the response body, leaving the body unconsumed. That Meta is published
 * on metaCenter's subject unless the path is one of four excluded routes.
 */
package com.lanrevan.provin.data.network.generator

import android.util.Log
import app.events.EventSubjectHolder
import app.model.Meta
import com.google.gson.reflect.TypeToken
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.data.network.model.dao.BaseMetaDAO
import json.JsonEncoder
import network.HeadersGenerator
import network.RequestInterceptor
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

class NetworkResponseInterceptor(
  private val networkHeadersGenerator: HeadersGenerator,
  private val networkMutexAuth: NetworkMutexAuth,
  private val modelUtils: JsonEncoder,
  private val metaCenter: EventSubjectHolder
) : RequestInterceptor {

  private val tag = NetworkResponseInterceptor::class.java.simpleName

  /**
   * One call at a time runs through this instance, including the blocking re-authentication.
   */
  @Synchronized
  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    var response = chain.proceed(request)
    when (response.code) {
      401 -> {
        // A 401 is only logged and the response is returned unchanged.
        Log.w(tag, "401!")
      }
      403 -> {
        Log.w(tag, "403!")
        // Authenticate the device again and repeat the request
        runBlocking {
          // A new token is requested, unless another request got one while this one waited.
          networkMutexAuth.deviceAuthentication()
          // Releases the first response before proceed is called a second time.
          response.close()
          // The repeated request carries headers made again, with the new token
          val retry = request.newBuilder()
          // header() replaces any existing value of the same name. contentLength is null when the
          // request has no body.
          networkHeadersGenerator.getHeaders(request.body?.contentLength()).forEach { retry.header(it.name, it.value) }
          response = chain.proceed(retry.build())
        }
      }
    }
    parseMeta(response)?.let {
      Log.i(LogTags.tagOf(it), "intercept: ${response.request.url.pathSegments}")
      // For example, /order/calculate joins to "order/calculate". A trailing slash adds an empty
      // segment, giving "order/calculate/", which no longer matches.
      val meta = response.request.url.pathSegments.joinToString("/")
      when (meta) {
        "area/locate", "order/calculate", "user/reminder/update_alarm", "quiz/answer/1" -> { }
        else -> {
          metaCenter.subject.onNext(it)
        }
      }

    }
    return response
  }

  private fun parseMeta(response: Response): Meta? {
    val source = response.body?.source()
    // Loads the whole body into the source's buffer in memory.
    source?.request(Long.MAX_VALUE)
    val buffer = source?.buffer ?: return null
    // Read from a copy so the response body stays readable downstream
    val copy = buffer.clone()
    val body = copy.readString(copy.size, Charsets.UTF_8)
    // A body that fails to parse as BaseMetaDAO gives null, so no meta event is sent.
    val dao: BaseMetaDAO? = try {
      val type = object : TypeToken<BaseMetaDAO>() {}.type
      modelUtils.gson().fromJson<BaseMetaDAO>(body, type)
    } catch (ex: Throwable) {
      ex.printStackTrace()
      null
    }
    return dao?.meta?.map()
  }
}

package com.lanrevan.provin.data.network.generator

import android.util.Log
import app.events.EventSubjectHolder
import app.interceptor.InterceptorChain
import app.model.Meta
import com.google.gson.reflect.TypeToken
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.data.network.model.dao.BaseMetaDAO
import io.sentry.android.core.c1
import io.sentry.android.ndk.a_2
import json.JsonEncoder
import network.HeadersGenerator
import network.RequestInterceptor
import okhttp3.z_2

class NetworkResponseInterceptor(
  private val networkHeadersGenerator: HeadersGenerator,
  private val networkMutexAuth: NetworkMutexAuth,
  private val modelUtils: JsonEncoder,
  private val metaCenter: EventSubjectHolder
) : RequestInterceptor {

  private val tag = NetworkResponseInterceptor::class.java.simpleName

  /**
   * Only one request passes through this interceptor instance at a time.
   */
  @Synchronized
  override fun intercept(chain: InterceptorChain): z_2 {
    val request = chain.request()
    var response = chain.proceed(request)
    when (response.l) {
      401 -> {
        c1.b(tag, "401!")
      }
      403 -> {
        c1.b(tag, "403!")
        // Authenticate the device again and repeat the request
        a_2.l {
          // If auth is already cached, this returns it without requesting a new token.
          networkMutexAuth.deviceAuthentication()
          response = chain.proceed(request)
        }
      }
    }
    parseMeta(response)?.let {
      Log.i(LogTags.tagOf(it), "intercept: ${response.b.b.g}")
      // For example, ["quiz","answer","1"] joins to "quiz/answer/1".
      val meta = response.b.b.g.joinToString("/")
      // Meta from the listed keys is never published. Meta from every other response goes to
      // metaCenter.
      when (meta) {
        "area/locate", "order/calculate", "user/reminder/update_alarm", "user/reminder/new", "quiz/answer/1" -> { }
        else -> {
          metaCenter.subject.d(it)
        }
      }

    }
    return response
  }

  private fun parseMeta(response: z_2): Meta? {
    val source = response.o?.j()
    source?.h(Long.MAX_VALUE)
    // A response without a body yields no meta.
    val buffer = source?.f() ?: return null
    // Read from a copy so the response body stays readable downstream
    val copy = buffer.clone()
    val body = copy.d0(copy.b, om.a_2.b)
    // An unparsable body yields null, so the response is returned without publishing anything.
    val dao: BaseMetaDAO? = try {
      val type = object : TypeToken<BaseMetaDAO>() {}.type
      modelUtils.gson().c(body, type)
    } catch (ex: Throwable) {
      ex.printStackTrace()
      null
    }
    return dao?.meta?.map()
  }
}

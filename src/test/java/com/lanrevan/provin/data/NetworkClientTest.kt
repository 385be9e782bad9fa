/*
 * Runs CategoryRepository over a real NetworkService to check how server answers turn into
 * ApiResult values. A first call without a token makes the client authenticate the device and
 * still succeed. A business error becomes Empty with the server's message. An unreachable server
 * becomes NetworkError. Every Meta the service publishes through the shared EventSubjectHolder is
 * collected into metas.
 */
package com.lanrevan.provin.data

import android.os.Handler
import android.os.Looper
import api.CategoryService
import app.BaseApplication
import app.common.AndroidParameterUtils
import app.common.Logger2
import app.device.DeviceCapacityUtils
import app.device.InstallIdProvider
import app.device.RequestSigner
import app.environment.NetworkEnvironment
import app.events.EventSubjectHolder
import app.language2.LanguageManager
import app.model.Meta
import app.prefs.SessionStore
import app.result.ApiResult
import com.google.gson.GsonBuilder
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.data.network.generator.NetworkEnvironmentImpl
import com.lanrevan.provin.data.network.generator.NetworkMutexAuth
import com.lanrevan.provin.data.network.repository.CategoryRepository
import json.JsonEncoder
import kotlinx.coroutines.runBlocking
import network.HeadersGeneratorImpl
import network.NetworkService
import network.SessionInitializer
import okhttp3.logging.HttpLoggingInterceptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.converter.gson.GsonConverterFactory
import standin.StandInServer

/** The repository rules the screens rest on, through NetworkService against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NetworkClientTest {

  private val store = mapSessionStore()
  private val metas = ArrayList<Meta>()
  /**
   * The subscription is made before any request, so every Meta published afterwards lands in
   * metas.
   */
  private val events = EventSubjectHolder().also { it.subject.subscribe { m -> metas.add(m) } }

  /**
   * The environment is a parameter, so one test can point the client at an address where nothing
   * listens.
   */
  private fun repository(environment: NetworkEnvironment): CategoryRepository {
    val params = AndroidParameterUtils()
    val language = englishLanguage()
    val service = NetworkService(
      GsonConverterFactory.create(), HttpLoggingInterceptor.Level.BASIC, environment,
      HeadersGeneratorImpl(RequestSigner(), language, store, params), RequestSigner(),
      NetworkMutexAuth(store, InstallIdProvider(store), DeviceCapacityUtils()), SessionInitializer(store),
      JsonEncoder(GsonBuilder()), events
    )
    return CategoryRepository(service.createService(CategoryService::class.java), JsonEncoder(GsonBuilder()), Logger2())
  }

  @Test fun successEmptyAndDeviceAuthOn403() = runBlocking {
    AppHarness.start()
    BaseApplication.appContext = RuntimeEnvironment.getApplication()
    BaseApplication.mainHandler = Handler(Looper.getMainLooper())
    val repository = repository(NetworkEnvironmentImpl(store, AndroidParameterUtils()))

    // No token yet: the 403 makes the client authenticate the device, which stores the token
    val first = repository.category()
    // The device authentication left a token in the store.
    assertNotNull(store.getToken())
    val page = (first as ApiResult.Success).model
    // The page must hold items, and every item must have a name.
    assertTrue(page.items.isNotEmpty() && page.items.all { it.name.isNotEmpty() })
    // At least one published response carried code 200.
    assertTrue(metas.any { it.code == 200 })

    // A business error (data null) is Empty with the server's message
    val missing = repository.category(987654)
    // An unknown category id gives Empty, carrying a non-empty message from the server.
    assertTrue(missing is ApiResult.Empty && !(missing as ApiResult.Empty).msg.isNullOrEmpty())
  }

  @Test fun unreachableServerIsNetworkError() = runBlocking {
    // A server started and then stopped leaves a base URL where nothing listens, so the connection
    // fails.
    val stopped = StandInServer.start().also { it.stop() }
    val repository = repository(object : NetworkEnvironment {
      override val environmentName = "stopped"
      override fun init() {}
      override fun getBaseUrl() = stopped.baseUrl()
    })
    // The failed connection becomes NetworkError rather than an exception.
    assertTrue(repository.category() is ApiResult.NetworkError)
  }

}

package com.lanrevan.provin.data

import api.CategoryService
import api.DeviceService
import api.request.DeviceAuthDTO
import app.device.RequestSigner
import app.model.Token
import kotlinx.coroutines.runBlocking
import network.BaseApiService
import network.HeaderInterceptor
import network.HeadersGenerator
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import retrofit2.converter.gson.GsonConverterFactory
import standin.StandInServer
import xb.HeaderPair

/** Signed POST bodies reach the backend, the envelope maps to models, and calls without a token get 403. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NetworkClientTest {

  private val server = StandInServer.start()
  private var token: String? = null

  private val headers = object : HeadersGenerator {
    override fun getHeaders(length: Long?) =
      arrayListOf<HeaderPair>().also { list -> token?.let { list.add(HeaderPair("x-token", it)) } }
    override fun generateRequestId() = ""
    override fun computeSignature(requestId: String, length: Long?) = ""
  }

  private fun <T> service(cls: Class<T>): T = BaseApiService.createRetrofit(
    OkHttpClient.Builder().addInterceptor(HeaderInterceptor(headers, RequestSigner())).build(),
    GsonConverterFactory.create(), server.baseUrl()
  ).build().create(cls)

  @After fun stop() = server.stop()

  @Test fun deviceAuthThenTokenGatedCall() = runBlocking {
    val categories = service(CategoryService::class.java)
    val denied = runCatching { categories.listCategories() }.exceptionOrNull()
    assertEquals(403, (denied as HttpException).code())

    val auth = service(DeviceService::class.java).authDevice(DeviceAuthDTO(
      DeviceAuthDTO.CarrierDTO(), DeviceAuthDTO.DeviceDTO(null, platform = "Android", uid = "test-device", freshId = null),
      DeviceAuthDTO.OsDTO())).data!!.map()
    assertEquals(Token.TokenType.PublicToken, auth.token.accessType)

    token = auth.token.accessToken
    val page = categories.listCategories().data!!.map()
    assertTrue(page.items.isNotEmpty())
    assertTrue(page.items.all { it.name.isNotEmpty() })
  }
}

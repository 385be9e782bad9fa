/*
 * Supplies BaseApiService's interceptors, with HeaderInterceptor as the network interceptor and
 * NetworkResponseInterceptor as the auth one. getAuthInterceptors also builds a separate
 * DeviceService client and hands it to networkMutexAuth. That client is built from
 * createClientBuilder only, so it has logging, progress and header handling but no
 * NetworkResponseInterceptor.
 */
package network

import api.DeviceService
import app.device.RequestSigner
import app.events.EventSubjectHolder
import retrofit2.Converter
import com.lanrevan.provin.data.network.generator.NetworkMutexAuth
import com.lanrevan.provin.data.network.generator.NetworkResponseInterceptor
import json.JsonEncoder
import okhttp3.logging.HttpLoggingInterceptor
import app.environment.NetworkEnvironment

class NetworkService(
  private val converterFactory: Converter.Factory,
  logLevel: HttpLoggingInterceptor.Level,
  private val environment: NetworkEnvironment,
  private val networkHeadersGenerator: HeadersGenerator,
  private val networkEncryptionUtils: RequestSigner,
  private val networkMutexAuth: NetworkMutexAuth,
  syncMutex: SessionInitializer,
  private val modelUtils: JsonEncoder,
  private val metaCenter:EventSubjectHolder
) : BaseApiService(converterFactory, logLevel, environment) {

  override fun getNetworkInterceptors(): ArrayList<RequestInterceptor> {
    return arrayListOf(
      HeaderInterceptor(networkHeadersGenerator, networkEncryptionUtils, )
    )
  }

  override fun getAuthInterceptors(): ArrayList<RequestInterceptor> {
    // This builder gets the network interceptors from createClientBuilder but no auth
    // interceptors.
    val builder = createClientBuilder()
    val okHttpClient = builder.build()
    val service = createRetrofit(
      okHttpClient,
      converterFactory,
      environment.getBaseUrl(),
    )
      .build().create(DeviceService::class.java)
    // This assignment happens on every call, replacing any earlier DeviceService instance held by
    // networkMutexAuth.
    networkMutexAuth.deviceAuthService = service
    return arrayListOf(
      NetworkResponseInterceptor(
        networkHeadersGenerator,
        networkMutexAuth,
        modelUtils,
        metaCenter
      )
    )
  }
}

/*
 * Signs up, logs out and logs in through UserRepository over a real NetworkService, with the
 * session kept in PrefsSessionStore. After each step it checks what the store holds: a public
 * token after logout, a private token and the profile after login, and the same token after a
 * wrong password.
 */
package com.lanrevan.provin.data

import android.os.Handler
import android.os.Looper
import api.UserApi
import app.BaseApplication
import app.common.AndroidParameterUtils
import app.common.Logger2
import app.device.DeviceCapacityUtils
import app.device.InstallIdProvider
import app.device.RequestSigner
import app.events.EventSubjectHolder
import app.language2.LanguageManager
import app.model.Token
import app.prefs.PrefsSessionStore
import app.prefs.PrefsStore
import app.result.ApiResult
import com.google.gson.GsonBuilder
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.data.network.generator.NetworkEnvironmentImpl
import com.lanrevan.provin.data.network.generator.NetworkMutexAuth
import com.lanrevan.provin.data.network.repository.UserRepository
import json.JsonEncoder
import kotlinx.coroutines.runBlocking
import network.HeadersGeneratorImpl
import network.NetworkService
import network.SessionInitializer
import okhttp3.logging.HttpLoggingInterceptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Proxy

/** Register and log in through UserRepository against the stand-in server; a wrong password stores nothing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UserLoginTest {

  @Test fun registerLoginAndWrongPassword() = runBlocking {
    AppHarness.start()
    val context = RuntimeEnvironment.getApplication()
    BaseApplication.appContext = context
    BaseApplication.mainHandler = Handler(Looper.getMainLooper())
    val json = JsonEncoder(GsonBuilder())
    // Mode 0 is Context.MODE_PRIVATE; the file user holds this test's session.
    val store = PrefsSessionStore(PrefsStore(context.getSharedPreferences("user", 0)), json)
    // The same Proxy fake as englishLanguage: getCurrentLanguageId answers en, and every other
    // method answers null.
    val language = Proxy.newProxyInstance(LanguageManager::class.java.classLoader, arrayOf(LanguageManager::class.java)) { _, m, _ ->
      if (m.name == "getCurrentLanguageId") "en" else null
    } as LanguageManager
    val params = AndroidParameterUtils()
    val service = NetworkService(
      GsonConverterFactory.create(), HttpLoggingInterceptor.Level.BASIC, NetworkEnvironmentImpl(store, params),
      HeadersGeneratorImpl(RequestSigner(), language, store, params), RequestSigner(),
      NetworkMutexAuth(store, InstallIdProvider(store), DeviceCapacityUtils()), SessionInitializer(store), json, EventSubjectHolder()
    )
    // The repository receives the store, and the assertions below read token and profile back from
    // it.
    val repository = UserRepository(service.createService(UserApi::class.java), json, store, Logger2())

    // Sign-up must succeed before logout is called.
    assertTrue(repository.signup("Mona", "mona@example.com", "secret1") is ApiResult.Success)
    repository.logout()
    // Logout leaves a public token rather than no token.
    assertEquals(Token.TokenType.PublicToken, store.getToken()?.accessType)

    val login = repository.login("mona@example.com", "secret1")
    // A failed login makes the cast throw and fail the test.
    val token = (login as ApiResult.Success).model.token
    assertEquals(Token.TokenType.PrivateToken, token.accessType)
    // The token the login returned is the one now stored, together with the profile's name.
    assertEquals(token, store.getToken())
    assertEquals("Mona", store.getProfile()?.name)

    // The server answers the business error with no data: Empty with its message, the session untouched
    val wrong = repository.login("mona@example.com", "wrong-password")
    // The wrong password is Empty, carrying the server's message.
    assertEquals("Wrong email or password", (wrong as ApiResult.Empty).msg)
    // The token from the earlier login is still stored.
    assertEquals(token, store.getToken())
  }
}

/*
 * Checks the cart's stock check against the harness server. Four cart rows are written through
 * Room and loaded into a CartManager built on a real NetworkService and ProductRepository, then
 * checkSkuAvailability is run. In-stock rows must stay as they are, an over-limit count must be
 * clamped, an out-of-stock row must drop to zero and an unknown sku must be removed. The saved
 * rows and the cart's count must then match.
 */
package com.lanrevan.provin.data

import android.os.Handler
import android.os.Looper
import androidx.room.Room
import api.ProductService
import app.BaseApplication
import app.cart.db.CartTypeConverter
import app.cart.db.LocalCartRepository
import app.cart.db.StringListConverter
import app.common.AndroidParameterUtils
import app.common.Logger2
import app.device.DeviceCapacityUtils
import app.device.InstallIdProvider
import app.device.RequestSigner
import app.events.EventSubjectHolder
import app.language2.LanguageManager
import app.model.CartItem
import app.prefs.SessionStore
import app.result.ApiResult
import com.google.gson.GsonBuilder
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.database.ProvinDatabase
import com.lanrevan.provin.data.database.cart.LocalCartItem
import com.lanrevan.provin.data.network.generator.NetworkEnvironmentImpl
import com.lanrevan.provin.data.network.generator.NetworkMutexAuth
import com.lanrevan.provin.data.network.repository.ProductRepository
import json.JsonEncoder
import kotlinx.coroutines.runBlocking
import network.HeadersGeneratorImpl
import network.NetworkService
import network.SessionInitializer
import okhttp3.logging.HttpLoggingInterceptor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.converter.gson.GsonConverterFactory

/** The cart's stock check (POST product/sku) against the stand-in server, saved through Room. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CartStockCheckTest {

  /**
   * A map-backed session store shared by the signer, headers and device auth, so the token the
   * client obtains stays in one place.
   */
  private val store = mapSessionStore()
  private val language = englishLanguage()

  /**
   * The product id is sku / 100, so 701 gives product 7, and count is the quantity in the cart.
   */
  private fun item(sku: Int, count: Int) = LocalCartItem(sku, 99, "sku$sku", 2.5, null, null, null, sku / 100, "product",
    null, LocalCartItem.OriginSource.PROVIN, listOf("a.png"), count, null)

  @Test fun overLimitIsClampedAndOutOfStockOrUnknownIsRemoved() = runBlocking {
    AppHarness.start()
    val context = RuntimeEnvironment.getApplication()
    // The test application is a plain Application, so BaseApplication's statics are filled in by
    // hand.
    BaseApplication.appContext = context
    BaseApplication.mainHandler = Handler(Looper.getMainLooper())
    val json = JsonEncoder(GsonBuilder())
    val service = NetworkService(
      GsonConverterFactory.create(), HttpLoggingInterceptor.Level.BASIC, NetworkEnvironmentImpl(store, AndroidParameterUtils()),
      HeadersGeneratorImpl(RequestSigner(), language, store, AndroidParameterUtils()), RequestSigner(),
      NetworkMutexAuth(store, InstallIdProvider(store), DeviceCapacityUtils()), SessionInitializer(store), json, EventSubjectHolder()
    )
    // A Room database in the test context; both type converters are supplied as instances.
    val db = Room.databaseBuilder(context, ProvinDatabase::class.java, "ProvinDatabase")
      .addTypeConverter(CartTypeConverter()).addTypeConverter(StringListConverter(json)).build()
    val local = LocalCartRepository(db.cartItemDao)
    // stand-in catalog: 101 has 25 in stock, 701 has 3, 301 has none, 999999 does not exist
    listOf(item(101, 2), item(701, 5), item(301, 1), item(999999, 1)).forEach { local.dao.insert(it) }
    val cart = CartManager(local, ProductRepository(service.createService(ProductService::class.java), json, Logger2()),
      store, Analytics(context, language))
    // loadCart reads these four rows into the manager before the check.
    cart.loadCart()

    // Keyed by sku id, so each row's outcome can be read by sku.
    val list = (cart.checkSkuAvailability() as ApiResult.Success).model.list.associateBy { it.sku.id }
    // Sku 101 asks for 2 with 25 in stock, so nothing changes.
    assertEquals(null, list.getValue(101).change)
    // Sku 701 asks for 5 with 3 in stock, so its count becomes 3, reported as Count(3, 5).
    assertEquals(CartItem.CartChange.Count(3, 5), list.getValue(701).change)
    // Sku 301 has none in stock, so its count drops to 0.
    assertEquals(0, list.getValue(301).count)
    assertEquals(CartItem.CartChange.Removed, list.getValue(999999).change)
    // Only 101 at 2 and 701 at 3 remain saved; the zeroed row and the unknown row are deleted from
    // Room.
    assertEquals(mapOf(101 to 2, 701 to 3), local.dao.getAll()!!.associate { it.skuId to it.count })
    // 2 + 3 = 5, the sum of the remaining counts.
    assertEquals(5, cart.cartItemCount)
    db.close()
  }

}

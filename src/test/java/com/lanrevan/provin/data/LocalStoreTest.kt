/*
 * Checks the app's local storage. Cart and blood rows written through Room must survive closing
 * and reopening the named database. PrefsSessionStore over SharedPreferences must keep the
 * language flag, the country and the kind of token across calls. The two tests use separate
 * stores.
 */
package com.lanrevan.provin.data

import android.app.Application
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import app.blood.LocalBloodItem
import app.cart.db.CartTypeConverter
import app.cart.db.LocalCartRepository
import app.cart.db.StringListConverter
import app.model.Token
import app.prefs.PrefsSessionStore
import app.prefs.PrefsStore
import com.google.gson.GsonBuilder
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.data.database.ProvinDatabase
import com.lanrevan.provin.data.database.blood.LocalBloodTestRepository
import com.lanrevan.provin.data.database.cart.LocalCartItem
import json.JsonEncoder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The cart and blood rows survive reopening the Room database; the session store keeps the flags and token kind the screens read. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalStoreTest {

  private val context = RuntimeEnvironment.getApplication()
  private val json = JsonEncoder(GsonBuilder())

  /**
   * The name is always the same, so a second open reads the file the first one wrote.
   */
  private fun open() = Room.databaseBuilder(context, ProvinDatabase::class.java, "ProvinDatabase")
    .addTypeConverter(CartTypeConverter())
    .addTypeConverter(StringListConverter(json))
    .build()

  /**
   * Rows differ only by sku and count, and the product id is 10 + sku.
   */
  private fun item(sku: Int, count: Int) = LocalCartItem(sku, 5, "sku$sku", 2.5, null, "USD", 1.0, 10 + sku, "product",
    7, LocalCartItem.OriginSource.LIST, listOf("a.png", "b.png"), count, null)

  @Test
  fun cartAndBloodRowsSurviveReopening() = runBlocking {
    val db = open()
    val cart = LocalCartRepository(db.cartItemDao)
    cart.dao.insert(item(1, 2))
    cart.dao.insert(item(2, 1))
    // The later insert for the same sku must win, which the reopened read checks.
    cart.dao.insert(item(1, 4)) // same sku: the count is replaced, not a second row
    cart.dao.deleteById(2)
    val blood = LocalBloodTestRepository(db.bloodItemDao)
    // Two blood rows with the same fields apart from count; after reopening only one row, with
    // count 2, is found.
    blood.addStock(LocalBloodItem(3, 9, 12.0, 15.0, null, null, 1))
    blood.addStock(LocalBloodItem(3, 9, 12.0, 15.0, null, null, 2))
    db.close()

    val reopened = open()
    // The one remaining row equals a fresh item(1, 4), so each field, including the image list
    // stored through the converter, reads back as written.
    assertEquals(listOf(item(1, 4)), reopened.cartItemDao.getAll())
    assertEquals(listOf(2), LocalBloodTestRepository(reopened.bloodItemDao).selectAll().map { it.count })
    reopened.cartItemDao.deleteAll()
    assertTrue(reopened.cartItemDao.getAll().isEmpty())
    reopened.close()
  }

  @Test
  fun sessionStoreKeepsFlagsCountryAndTokenKind() {
    // Mode 0 is Context.MODE_PRIVATE; the file test holds only this test's values.
    val store = PrefsSessionStore(PrefsStore(context.getSharedPreferences("test", 0)), json)
    assertFalse(store.isLanguageSet())
    assertNull(store.getCountry())
    // A fresh store has no language flag, no country and no token.
    assertFalse(store.hasPrivateToken())

    store.setLanguageSet()
    val country = Country(4, "img", "Iraq", "العراق", 1500.0, "IQD", true, "IQ", null)
    store.saveCountry(country)
    store.saveToken(Token(Token.TokenType.PrivateToken, "t1"))
    assertTrue(store.isLanguageSet())
    assertEquals(country, store.getCountry())
    assertEquals(Token(Token.TokenType.PrivateToken, "t1"), store.getToken())
    // A private token counts as private.
    assertTrue(store.hasPrivateToken())

    store.saveToken(Token(Token.TokenType.PublicToken, "t2"))
    // A public token saved over it replaces it and no longer counts as private.
    assertFalse(store.hasPrivateToken())

    // Logout drops the token; the country and language choice stay.
    store.logout()
    assertFalse(store.hasToken())
    assertEquals(country, store.getCountry())
    assertTrue(store.isLanguageSet())
  }
}

package com.lanrevan.provin.cart

import android.view.View
import android.view.ViewGroup
import app.icon.ResourceProvider
import app.icon.ResourceRepository
import app.model.CartItem
import app.prefs.SessionStore
import cart.navigator.CartScreen
import com.lanrevan.provin.R
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.presentation.ui.screen.navigator.cart.CartFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** J12: the cart tab lists what the cart holds, with the sku's price as the server serves it (product/sku). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CartTabTest {

    @Before
    fun freshResources() {
        ResourceProvider._instance = null
        ResourceRepository.instance = null
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun cartTabShowsTheItemWithTheServedPrice() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        assertTrue(AppHarness.settle { get<SessionStore>(SessionStore::class.java).getCountry() != null })
        // stand-in catalog: product 1 "Vitamin D3 1000 IU", sku 101 "60 capsules" served at 4.5 KD; the cart holds a stale 1.0
        runBlocking {
            get<CartManager>(CartManager::class.java).addToCart(CartItem.Product(1, "Vitamin D3 1000 IU", listOf("a.png")),
                CartItem.Sku(101, 25, "60 capsules", 1.0, null, null, null), 2, Origin(Origin.FromType.PROVIN))
        }
        // The tab as the main tabs host it (the tab host waits for the navigator).
        activity.supportFragmentManager.beginTransaction().add(R.id.root_view_container, CartFragment()).commit()
        val screen = { find(activity.window.decorView, CartScreen::class.java) }
        assertTrue(AppHarness.settle { screen()?.productGrid?.childCount ?: 0 > 0 })
        val texts = AppHarness.visibleTexts(screen()!!.productGrid)
        assertTrue(texts.toString(), "Vitamin D3 1000 IU (60 capsules)" in texts)
        assertTrue(texts.toString(), texts.any { it.endsWith(" 4.500") })
    }

    private fun <T : View> find(v: View, type: Class<T>): T? = when {
        type.isInstance(v) -> type.cast(v)
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), type) }
        else -> null
    }
}

package com.lanrevan.provin.cart

import com.lanrevan.provin.shell.CategoryTabTest
import app.ui.card.CountBadge
import cart.navigator.CartScreen
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import com.lanrevan.provin.presentation.ui.screen.productdetail.ProductDetailView
import com.lanrevan.provin.shell.CategoryTabTest.Companion.home
import product.cart.ProductItemViewBase.ProductItemView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** From the app's start by taps: the cart's stock check, its notices and the products to buy together. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CartTabTest {

    /** The stock sku 101 had (orders of other tests may have taken some), put back after the test. */
    private var stock101: Int? = null

    @After
    fun tearDown() {
        stock101?.let { AppHarness.server.setStock(101, it) }
        stopKoin()
    }

    /** From the app's start, Vitamin D3 1000 IU added to the cart on its page (the page stays open). */
    private fun vitaminD3Added(): MainActivity {
        val activity = home()
        val root = activity.window.decorView
        CategoryTabTest.openPopularProduct(root, "Vitamin D3 1000 IU")
        assertTrue(AppHarness.settle { Ui.sees(root, "Add To Cart") })
        Ui.tapText(root, "Add To Cart")
        assertTrue(AppHarness.settle { AppHarness.windowRoots().size == 2 })
        Ui.tap(AppHarness.shownViews(AppHarness.windowRoots().last()).first { it.isClickable })
        assertTrue(AppHarness.settle { AppHarness.windowRoots().size == 1 })
        return activity
    }

    /** Opened with nothing changed, the cart still shows a change found later: here after adding a product to buy together. */
    @Test
    fun aChangeFoundAfterAnUnchangedCartShowsItsNotice() {
        val activity = vitaminD3Added()
        val root = activity.window.decorView
        Ui.tap(AccountHarness.all(find<ProductDetailView>(root)!!.actionBar, CountBadge::class.java).single())
        val cart = { find<CartScreen>(root) }
        assertTrue(AppHarness.settle { cart() != null && Ui.sees(root, "Vitamin C 500 mg") })
        assertFalse(Ui.sees(root, "This product is not available anymore!"))

        stock101 = AppHarness.server.setStock(101, -1)
        val card = AccountHarness.all(cart()!!.recommendationsList, ProductItemView::class.java).first { it.titleView.text == "Vitamin C 500 mg" }
        Ui.tap(card.addIcon)
        assertTrue(AppHarness.settle { Ui.sees(root, "This product is not available anymore!") })
        AppHarness.show(activity, "cart-notice-after-unchanged")
    }

    /**
     * A line the server no longer knows leaves the cart with its "not available anymore" notice, once; the cart
     * says it changed and stays (no sign-in sheet, no checkout); the served products to buy together show.
     */
    @Test
    fun aLineTheServerNoLongerKnowsShowsItsNoticeOnce() {
        val activity = vitaminD3Added()
        val root = activity.window.decorView

        stock101 = AppHarness.server.setStock(101, -1)
        Ui.tap(AccountHarness.all(find<ProductDetailView>(root)!!.actionBar, CountBadge::class.java).single())
        val cart = { find<CartScreen>(root) }
        assertTrue(AppHarness.settle { cart() != null && Ui.sees(root, "This product is not available anymore!") })
        AppHarness.settle(1000)
        AppHarness.show(activity, "cart-notices")
        assertEquals(1, AppHarness.shownViews(root).count { (it as? android.widget.TextView)?.text == "This product is not available anymore!" })
        assertEquals("Cart manager has been changed.", ShadowToast.getTextOfLatestToast())
        assertEquals(1, AppHarness.windowRoots().size)
        assertEquals(R.id.navigatorFragment, AppHarness.destination(activity))
        Ui.seenText(root, "Goes well with Vitamin D3 1000 IU")
        assertTrue(Ui.sees(root, "Vitamin C 500 mg"))
        assertFalse(cart()!!.productGrid.isShown && cart()!!.productAdapter.items.isNotEmpty())
    }
}

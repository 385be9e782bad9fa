package com.lanrevan.provin.productdetail

import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import app.prefs.SessionStore
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.presentation.ui.screen.productdetail.ProductDetailView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** J9: the detail opens from the nav graph with the served product; the picked SKU goes into the cart, the counter adds and removes. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProductDetailTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun detailShowsTheServedProductAndAddsThePickedSkuToTheCart() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        // the screen prices in the synced country
        assertTrue(AppHarness.settle { GlobalContext.get().get<SessionStore>().getCountry() != null })
        activity.findNavController(R.id.root_view_container)
            .navigate(R.id.productDetailFragment, bundleOf("productId" to 1, "originFrom" to Origin.FromType.PROVIN))
        val view = { AccountHarness.find<ProductDetailView>(activity.window.decorView) }
        // stand-in catalog: product 1 "Vitamin D3 1000 IU" with skus 101 "60 capsules" (default) and 102 "120 capsules"
        assertTrue(AppHarness.settle { view()?.titleView?.text?.toString() == "Vitamin D3 1000 IU (60 capsules)" })
        assertTrue(AppHarness.settle { view()!!.optionsList.childCount == 2 })
        view()!!.optionsList.getChildAt(1).performClick()
        assertEquals("Vitamin D3 1000 IU (120 capsules)", view()!!.titleView.text.toString())

        view()!!.bottomBar.addToCartButton.performClick()
        val cart = GlobalContext.get().get<CartManager>()
        assertTrue(AppHarness.settle { cart.countOf(102) == 1 })
        assertEquals(0, cart.countOf(101))
        // the bar's counter: plus adds one more, minus takes one back
        view()!!.bottomBar.counterView.positiveFrameLayout.performClick()
        assertTrue(AppHarness.settle { cart.countOf(102) == 2 })
        view()!!.bottomBar.counterView.negativeFrameLayout.performClick()
        assertTrue(AppHarness.settle { cart.countOf(102) == 1 })
    }
}

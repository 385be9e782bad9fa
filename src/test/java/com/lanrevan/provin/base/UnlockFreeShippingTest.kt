/*
 * Drives the product detail screen for Vitamin D3 under Robolectric, adding it to the cart again
 * and again and checking that each add raises exactly one extra window, the free-shipping sheet.
 * The sheet is taken as the newest window root. It is closed by tapping its first clickable shown
 * view before the next add, because the count of window roots is how the test tells whether a
 * sheet is up. Koin is stopped after the test so the next test can start a fresh context.
 */
package com.lanrevan.provin.base

import com.lanrevan.provin.shell.CategoryTabTest
import android.view.View
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import com.lanrevan.provin.presentation.ui.screen.productdetail.ProductDetailView
import com.lanrevan.provin.shell.CategoryTabTest.Companion.home
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The free-shipping sheet after each add on the product's bar (served threshold KD 15, Vitamin D3 at KD 4.5): one
 * sheet at a time with what is left; the unlocked sheet once.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UnlockFreeShippingTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun oneSheetPerAddWithWhatIsLeftAndTheUnlockedSheetOnce() {
        val activity = home()
        val root = activity.window.decorView
        CategoryTabTest.openPopularProduct(root, "Vitamin D3 1000 IU")
        assertTrue(AppHarness.settle { Ui.sees(root, "Add To Cart") })
        // A lambda rather than a value, so the plus frame is looked up again at each tap.
        val plus = { find<ProductDetailView>(root)!!.bottomBar.counterView.positiveFrameLayout }

        Ui.tapText(root, "Add To Cart")
        assertTrue(AppHarness.settle { AppHarness.windowRoots().size > 1 })
        // The half-second settle gives a second sheet time to appear if one would, so the equality
        // to 2 then proves there is only one sheet.
        AppHarness.settle(500)
        assertEquals(2, AppHarness.windowRoots().size)
        Ui.seenText(sheet(), "Only KD 10.500 left to unlock free shipping")
        // the bar and the threshold under the title
        Ui.seenText(sheet(), "KD 15")
        assertTrue(find<android.widget.ProgressBar>(sheet())!!.let { it.isShown && it.width > 0 && it.height > 0 })
        AppHarness.show(activity, "free-shipping-left")
        // At KD 4.5 each, counts 2 to 4 make KD 9, 13.5 and 18. Only 18 reaches the KD 15
        // threshold, so the sheet left up after the loop is the unlocked one.
        for (count in 2..4) {
            close()
            Ui.tap(plus())
            assertTrue(AppHarness.settle { AppHarness.windowRoots().size > 1 })
            AppHarness.settle(500)
            assertEquals(2, AppHarness.windowRoots().size)
        }
        Ui.seenText(sheet(), "Enjoy your shopping!")
        Ui.seenText(sheet(), "Free Shipping Unlocked")
        close()
        // A fifth add, already past the threshold. After a full second only the activity's window
        // is left, so the unlocked sheet is not shown a second time.
        Ui.tap(plus())
        AppHarness.settle(1000)
        assertEquals(1, AppHarness.windowRoots().size)
    }

    /**
     * Callers first check that there are two roots; with only one, this returns the activity's own
     * window.
     */
    private fun sheet(): View = AppHarness.windowRoots().last()

    /** Closes the sheet by a tap above it. */
    private fun close() {
        // Waits until only the activity's window is left, so the next add starts with no sheet up.
        Ui.tap(AppHarness.shownViews(sheet()).first { it.isClickable })
        assertTrue(AppHarness.settle { AppHarness.windowRoots().size == 1 })
    }
}

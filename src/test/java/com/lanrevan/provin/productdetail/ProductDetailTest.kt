/*
 * Drives the product detail screen by taps from the home screen and checks what it shows after
 * each step. The first test picks the second SKU and adds it to the cart. It then follows the
 * bottom bar as the Add To Cart button gives way to a counter, and leaves and re-enters the detail
 * through back navigation. The second test runs signed out and checks that an out-of-stock
 * product's notify switch turns back off once the sign-in sheet it opens is closed. Between cart
 * taps, closeFreeShippingSheet clears any sheet an add opened, so later taps land on the bar.
 */
package com.lanrevan.provin.productdetail

import com.lanrevan.provin.shell.CategoryTabTest
import app.ui.card.NotifyMeView
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import com.lanrevan.provin.presentation.ui.screen.productdetail.ProductDetailView
import com.lanrevan.provin.shell.CategoryTabTest.Companion.home
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** From the app's start by taps: the picked SKU goes into the cart and the bar shows its count; notify me needs a sign-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProductDetailTest {

    /**
     * Stopping Koin after every test lets the next launch start a new global context.
     */
    @After
    fun tearDown() = stopKoin()

    /** Add To Cart on the picked SKU turns the bar into its counter (1, the total); plus and minus change it. */
    @Test
    fun addToCartShowsTheCountInTheBar() {
        val activity = home()
        val root = activity.window.decorView
        CategoryTabTest.openPopularProduct(root, "Vitamin D3 1000 IU")
        val view = { find<ProductDetailView>(root) }
        assertTrue(AppHarness.settle { view()?.optionsList?.childCount == 2 })
        // Index 1 is the second option; the title asserted next confirms which SKU is now shown.
        Ui.tap(view()!!.optionsList.getChildAt(1))
        Ui.seenText(root, "Vitamin D3 1000 IU (120 capsules)")

        Ui.tapText(root, "Add To Cart")
        val bar = view()!!.bottomBar
        // Once the add is done, the counter replaces the button in the bar.
        assertTrue(AppHarness.settle { bar.counterView.isShown })
        assertFalse(bar.addToCartButton.isShown)
        assertEquals("1", Ui.seen(bar.counterView.counterTextView).text.toString())
        // With a count of 1, the total is the price of a single unit of the picked SKU.
        assertEquals("KD 7.900", Ui.seen(bar.totalAmountView).text.toString())
        AppHarness.show(activity, "detail-added")
        // The sheet is cleared before each counter tap, so the tap reaches the bar rather than a
        // window above it.
        closeFreeShippingSheet(activity)
        Ui.tap(bar.counterView.positiveFrameLayout)
        assertEquals("2", Ui.seen(bar.counterView.counterTextView).text.toString())
        closeFreeShippingSheet(activity)
        Ui.tap(bar.counterView.negativeFrameLayout)
        assertEquals("1", Ui.seen(bar.counterView.counterTextView).text.toString())

        // The category link opens the category and back returns; the bar's arrow then leaves the detail
        Ui.tap(view()!!.backButton)
        // Tapping backButton takes the detail away, so the lookup yields null; system back must
        // then bring the same detail back with its bar.
        assertTrue(AppHarness.settle { view() == null })
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(AppHarness.settle { view()?.isShown == true && Ui.sees(root, "Total Amount") })
        // The first IconView in the action bar's start layout is the arrow; on failure the message
        // lists the visible texts.
        Ui.tap(AccountHarness.all(view()!!.actionBar.startLayout, IconView::class.java).first())
        assertTrue(AppHarness.visibleTexts(root).toString(), AppHarness.settle { view() == null && Ui.sees(root, "Popular Product") })
        AppHarness.show(activity, "detail-back-home")
    }

    /** Signed out, the notify switch of an out-of-stock product asks for a sign-in; closing that sheet turns it back off. */
    @Test
    fun notifySwitchGoesBackOffAfterACancelledSignIn() {
        val activity = home()
        val root = activity.window.decorView
        // the home feed's category row
        CategoryTabTest.openHomeCategory(root, "Vitamins")
        assertTrue(AppHarness.settle { Ui.sees(root, "Vitamin B Complex") })
        Ui.tapText(root, "Vitamin B Complex")
        assertTrue(AppHarness.settle { Ui.sees(root, "Notify me when available") })
        val notify = find<NotifyMeView>(root)!!
        Ui.tap(notify)
        assertTrue(AppHarness.settle { Ui.sees(AppHarness.windowRoots().last(), "Welcome Back!") })
        // The switch stays checked while the sign-in sheet is open; only the closing below turns
        // it off.
        assertTrue(notify.checked)
        // The first clickable IconView in the sheet's window closes the sign-in sheet.
        Ui.tap(AppHarness.shownViews(AppHarness.windowRoots().last()).filterIsInstance<IconView>().first { it.isClickable })
        // A single window root left means the sheet is gone.
        assertTrue(AppHarness.settle { AppHarness.windowRoots().size == 1 })
        assertFalse(notify.checked)
        AppHarness.show(activity, "detail-notify-cancelled")
    }

    /** The free-shipping sheet an add opens, closed by a tap above it. */
    private fun closeFreeShippingSheet(activity: MainActivity) {
        // With a single window no sheet opened, so there is nothing to close.
        if (AppHarness.windowRoots().size < 2) return
        // The first clickable shown view of the sheet's window is the area above the sheet, and
        // tapping it dismisses the sheet.
        val outside = AppHarness.shownViews(AppHarness.windowRoots().last()).first { it.isClickable }
        Ui.tap(outside)
        // The wait's result is not asserted, so a sheet that stays open does not fail the test
        // here.
        AppHarness.settle { AppHarness.windowRoots().size == 1 }
    }
}

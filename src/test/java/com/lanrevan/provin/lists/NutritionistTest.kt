/*
 * Scrolls the home feed near its end, waits until the nutritionist's name is shown, taps it and
 * waits for the products served for that nutritionist.
 */
package com.lanrevan.provin.lists

import app.home.HomeView
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import com.lanrevan.provin.shell.CategoryTabTest.Companion.home
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A nutritionist tapped on the home feed opens the products the server lists for that nutritionist. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NutritionistTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun nutritionistScreenListsTheServedProducts() {
        val activity = home()
        val root = activity.window.decorView
        val feed = find<HomeView>(root)!!.recyclerView
        // itemCount - 2 is the second-to-last position of the feed's adapter.
        feed.scrollToPosition(feed.adapter!!.itemCount - 2)
        // A lambda, so each call searches the currently shown views again.
        val name = { AppHarness.shownViews(root).filterIsInstance<android.widget.TextView>().firstOrNull { it.text == "Dr. Leila Haddad" } }
        assertTrue(AppHarness.settle { name() != null })
        // The tap goes to the name's parent view rather than to the text itself.
        Ui.tap(name()!!.parent as android.view.View)
        // Dr. Leila Haddad recommends products 1, 5 and 8
        assertTrue(AppHarness.settle { Ui.sees(root, "Vitamin D3 1000 IU") && Ui.sees(root, "Magnesium Glycinate") })
        AppHarness.show(activity, "nutritionist")
    }
}

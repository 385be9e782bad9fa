/*
 * Drives the home screen under Robolectric down three browsing paths: a category and its
 * sub-category chips, a banner's collection, and the search screen with its history. Each test
 * starts from CategoryTabTest.home(), finds views through the AppHarness and AccountHarness
 * helpers, waits on settle conditions and records the screen with show. Koin is stopped after each
 * test.
 */
package com.lanrevan.provin.browse

import com.lanrevan.provin.shell.CategoryTabTest
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeView
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.screen.search.SearchView
import com.lanrevan.provin.shell.CategoryTabTest.Companion.home
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** From the app's start by taps: category detail and its chips, a banner's collection, search and its history. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BrowseTest {

    @After
    fun tearDown() = stopKoin()

    /** The category opens on All with its products; the first tap on the last chip shows that sub-category only. */
    @Test
    fun categoryOpensOnAllAndTheLastChipFiltersAtTheFirstTap() {
        val activity = home()
        val root = activity.window.decorView
        // the home feed's category row
        CategoryTabTest.openHomeCategory(root, "Vitamins")
        assertTrue(AppHarness.settle { Ui.sees(root, "Vitamin C 500 mg") && Ui.sees(root, "Multivitamin Daily") })
        AppHarness.show(activity, "category")
        // The chips list is the shown RecyclerView whose visible texts include All.
        val chips = AppHarness.shownViews(root).filterIsInstance<RecyclerView>().first { "All" in AppHarness.visibleTexts(it) }
        Ui.seenText(chips, "All")
        // The last chip may be off screen, so the list scrolls to the adapter's last position
        // before the tap.
        chips.scrollToPosition(chips.adapter!!.itemCount - 1)
        assertTrue(AppHarness.settle { Ui.sees(chips, "Multivitamins") })
        Ui.tapText(chips, "Multivitamins")
        // Vitamin C 500 mg leaving the screen shows that the filter took effect at the first tap.
        assertTrue(AppHarness.settle { !Ui.sees(root, "Vitamin C 500 mg") })
        Ui.seenText(root, "Multivitamin Daily")
        AppHarness.show(activity, "category-last-chip")
    }

    /** The banner that opens a collection shows the collection under the title its home row gives it. */
    @Test
    fun bannerCollectionHasItsTitle() {
        val activity = home()
        val root = activity.window.decorView
        assertTrue(AppHarness.settle { Ui.sees(root, "Popular Product") })
        val pager = AccountHarness.all(find<HomeView>(root)!!, androidx.viewpager2.widget.ViewPager2::class.java).first()
        // Waits until the pager's adapter has items. A null adapter counts as 0.
        assertTrue(AppHarness.settle { pager.adapter?.itemCount ?: 0 > 0 })
        // the served banners come padded [2, 3, 1, 2, 3, 1, 2]; the first opens collection 1
        assertTrue(AppHarness.settle { pager.currentItem % 3 == 2 })
        val centre = android.graphics.Rect().also { pager.getGlobalVisibleRect(it) }
        // Taps the last clickable shown view whose visible rect contains the pager's centre point,
        // which is the banner then in the middle.
        Ui.tap(AccountHarness.all(pager, View::class.java).last {
            it.isClickable && it.isShown && android.graphics.Rect().also { r -> it.getGlobalVisibleRect(r) }.contains(centre.centerX(), centre.centerY())
        })
        assertTrue(AppHarness.settle { Ui.sees(root, "Magnesium Glycinate") })
        Ui.seenText(root, "Popular Product")
        AppHarness.show(activity, "banner-collection")
    }

    /** A term searched shows its results; emptying the field shows the history with that term. */
    @Test
    fun searchedTermShowsInTheHistory() {
        val activity = home()
        val root = activity.window.decorView
        Ui.tap(searchIcon(root))
        // Looked up again at each call, since the SearchView exists only after the icon's tap.
        val view = { find<SearchView>(root) }
        assertTrue(AppHarness.settle { view()?.historyContainer?.isShown == true })
        Ui.type(view()!!.searchBar.editText, "magnesium")
        assertTrue(AppHarness.settle { Ui.sees(root, "Magnesium Glycinate") })
        AppHarness.show(activity, "search-results")
        // Emptying the field brings the history back in place of the results.
        Ui.type(view()!!.searchBar.editText, "")
        assertTrue(AppHarness.settle { Ui.sees(root, "magnesium") })
        Ui.seenText(root, "Recent Search")
        Ui.seenText(root, "Clear")
        AppHarness.show(activity, "search-history")
    }

    /** The search icon: the last icon of the home bar at the top. */
    private fun searchIcon(root: View): View = AppHarness.shownViews(root).filterIsInstance<IconView>()
        .filter { it.isClickable && IntArray(2).also { at -> it.getLocationOnScreen(at) }[1] < 60 }
        .maxByOrNull { IntArray(2).also { at -> it.getLocationOnScreen(at) }[0] }!!
}

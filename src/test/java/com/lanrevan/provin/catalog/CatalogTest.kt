/*
 * Drives the product lists under Robolectric to check that the Filter by and Sort by sheets change
 * the listed products, and that a card's quantity selector updates the cart. Each sheet is taken
 * as the newest window root and counts as up once an expected text shows on it. The companion's
 * names reads product names both from the list adapter's snapshot and from the screen, so
 * comparisons cover only products that are loaded and seen. Other test classes can use it too.
 */
package com.lanrevan.provin.catalog

import com.lanrevan.provin.shell.CategoryTabTest
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.selection.StatusRow
import app.ui.card.CountBadge
import com.lanrevan.provin.presentation.ui.view.ProvinQuantitySelector
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import com.lanrevan.provin.presentation.ui.screen.newproductlist.ProductListView
import com.lanrevan.provin.shell.CategoryTabTest.Companion.home
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** From the app's start by taps: Filter by and Sort by on the product lists change what they list. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CatalogTest {

    @After
    fun tearDown() = stopKoin()

    /** On a category: "In stock only" drops the served out-of-stock product; "Price: high to low" orders by price. */
    @Test
    fun inStockFilterAndPriceSortChangeTheCategoryList() {
        val activity = home()
        val root = activity.window.decorView
        // the home feed's category row
        CategoryTabTest.openHomeCategory(root, "Vitamins")
        // Waits for all four of the category's products before filtering.
        assertTrue(AppHarness.settle { names(root).size == 4 })
        assertTrue("Vitamin B Complex" in names(root))

        Ui.tapText(root, "Filter by")
        // the sheet is up once its Apply is seen
        assertTrue(AppHarness.settle { Ui.sees(sheet(), "Apply") })
        Ui.seenText(sheet(), "In stock only")
        AppHarness.show(activity, "filter-sheet")
        // The sheet's only ToggleStatusRow is the in-stock switch.
        Ui.tap(AccountHarness.all(sheet(), StatusRow.ToggleStatusRow::class.java).single().switchView)
        Ui.tapText(sheet(), "Apply")
        // Four products become three. Vitamin B Complex, the out-of-stock one, is gone.
        assertTrue(AppHarness.settle { names(root) == listOf("Vitamin D3 1000 IU", "Vitamin C 500 mg", "Multivitamin Daily") })

        Ui.tapText(root, "Sort by")
        assertTrue(AppHarness.settle { Ui.sees(sheet(), "Price: high to low") })
        Ui.tapText(sheet(), "Price: high to low")
        // The same three products, now ordered by price from high to low.
        assertTrue(AppHarness.settle { names(root) == listOf("Multivitamin Daily", "Vitamin D3 1000 IU", "Vitamin C 500 mg") })
        AppHarness.show(activity, "category-sorted")

        // Collapsed two seconds after a plus, a card's count adds one as plus does: the cart follows
        val selector = AccountHarness.all(root, ProvinQuantitySelector::class.java).first { it.isShown }
        Ui.tap(selector.positiveFrameLayout)
        // 2.5 seconds is past the two-second collapse, after which the minus frame has zero width.
        AppHarness.settle(2500)
        assertEquals(0, selector.negativeFrameLayout.width)
        // Tapping the count of a collapsed selector adds one, as plus does, taking the count from
        // 1 to 2.
        Ui.tap(selector.counterTextView)
        // Open, the selector spans the card: − and + a frame each with the count seen between them
        assertEquals(listOf(selector.frameSize, selector.frameSize), listOf(selector.negativeFrameLayout.width, selector.positiveFrameLayout.width))
        Ui.seenText(selector, "2")
        AppHarness.show(activity, "category-selector-open")
        AppHarness.settle(500)
        // Half a second later the count still reads 2, and the cart badge below shows the same.
        assertEquals("2", Ui.seen(selector.counterTextView).text.toString())
        Ui.seenText(AccountHarness.all(root, CountBadge::class.java).first { it.isShown }, "2")
        AppHarness.show(activity, "category-count-tapped")
    }

    /** On a collection (the banner's, Popular Product): the Category filter keeps that category's products only. */
    @Test
    fun categoryFilterKeepsThatCategory() {
        val activity = home()
        val root = activity.window.decorView
        CategoryTabTest.openBannerCollection(root)
        assertTrue(AppHarness.settle { names(root) == listOf("Vitamin D3 1000 IU", "Magnesium Glycinate", "Omega-3 Fish Oil", "Whey Protein Vanilla") })

        Ui.tapText(root, "Filter by")
        // the sheet is up once its Apply is seen
        assertTrue(AppHarness.settle { Ui.sees(sheet(), "Apply") })
        Ui.tapText(sheet(), "Category")
        assertTrue(AppHarness.settle { Ui.sees(sheet(), "Minerals") })
        Ui.tapText(sheet(), "Minerals")
        Ui.tapText(sheet(), "Done")
        // Minerals is confirmed with Done, and half a second passes before Apply is tapped.
        AppHarness.settle(500)
        Ui.tapText(sheet(), "Apply")
        assertTrue(AppHarness.settle { names(root) == listOf("Magnesium Glycinate") })
        AppHarness.show(activity, "collection-filtered")
    }

    /**
     * Callers wait for a sheet's text before using it; with no sheet up, this returns the
     * activity's window.
     */
    private fun sheet(): View = AppHarness.windowRoots().last()

    companion object {
        /** The product names the list shows, in order (each one seen). */
        fun names(root: View): List<String> {
            // With no product list on screen the result is empty, so settle conditions keep
            // waiting.
            val list = find<ProductListView>(root) ?: return emptyList()
            // The products list is the RecyclerView whose adapter is the list's own
            // recyclerAdapter, which sets it apart from the chips and other lists.
            val products = AccountHarness.all(list, RecyclerView::class.java).firstOrNull { it.adapter === list.recyclerAdapter } ?: return emptyList()
            val names = list.recyclerAdapter.snapshot().items.map { it.name }
            // Keeps the screen's order of visible texts, limited to names found in the adapter's
            // snapshot that are also seen on screen.
            return AppHarness.visibleTexts(products).filter { it in names && Ui.sees(products, it) }
        }
    }
}

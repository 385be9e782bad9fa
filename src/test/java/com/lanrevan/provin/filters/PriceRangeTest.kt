/*
 * Drives the price range sheet through the real screens: it opens the Vitamins category from the
 * home feed, opens Filter by, expands Price Range and types into the sheet's two fields, reading
 * back the two shown KD labels after each entry. The sheet's own Apply returns to the filter
 * sheet, whose Apply then narrows the product list.
 */
package com.lanrevan.provin.filters

import com.lanrevan.provin.shell.CategoryTabTest
import android.view.View
import android.widget.TextView
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import com.lanrevan.provin.shell.CategoryTabTest.Companion.home
import com.lanrevan.provin.catalog.CatalogTest.Companion.names
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The price range sheet, opened from a category's Filter by: its upper end is the served limit; an empty minimum is
 * 0, the minimum is held at the upper thumb, the maximum at the range; applied, the range changes the list.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PriceRangeTest {
    @After fun tearDown() = stopKoin()

    @Test
    fun theInputsAreHeldInsideTheRangeAndTheRangeFiltersTheList() {
        val activity = home()
        val root = activity.window.decorView
        // the home feed's category row
        CategoryTabTest.openHomeCategory(root, "Vitamins")
        // Four products before any filter, so the later three-name list shows that the range took
        // effect.
        assertTrue(AppHarness.settle { names(root).size == 4 })
        Ui.tapText(root, "Filter by")
        // the sheet is up once its Apply is seen
        assertTrue(AppHarness.settle { Ui.sees(top(), "Apply") })
        Ui.tapText(top(), "Price Range")
        assertTrue(AppHarness.settle { AccountHarness.all(top(), androidx.appcompat.widget.AppCompatEditText::class.java).size == 2 })
        val sheet = top()
        // The first shown text ending in " KD" is the minimum's label and the second is the
        // maximum's; both lambdas search the sheet again on every call, since the labels change as
        // the fields are typed.
        val min = { AccountHarness.all(sheet, TextView::class.java).first { it.text.endsWith(" KD") && it.isShown }.text.toString() }
        val max = { AccountHarness.all(sheet, TextView::class.java).filter { it.text.endsWith(" KD") && it.isShown }[1].text.toString() }
        // the served limit: the dearest product, 14.9 KD, rounded up
        assertEquals("15 KD", max())
        val (from, to) = AccountHarness.all(sheet, androidx.appcompat.widget.AppCompatEditText::class.java)
        Ui.type(to, "6")
        Ui.type(from, "")
        // An emptied minimum reads as 0 KD, and the maximum keeps the 6 typed just before.
        assertEquals(listOf("0 KD", "6 KD"), listOf(min(), max()))
        Ui.seenText(sheet, "Max: ")
        // Min at the row's start, Max at its end: apart
        val (minBox, maxBox) = AccountHarness.all(sheet, app.ui.card.CountryRow::class.java).map { android.graphics.Rect().also { r -> it.getGlobalVisibleRect(r) } }
        assertTrue("$minBox $maxBox", minBox.right < maxBox.left)
        // 9 is above the 6 maximum, so the minimum is held at 6 KD.
        Ui.type(from, "9")
        assertEquals("6 KD", min())
        // 900 is past the 15 KD limit, so the maximum is held at 15 KD.
        Ui.type(to, "900")
        assertEquals("15 KD", max())
        Ui.type(from, "")
        Ui.type(to, "5")
        AppHarness.show(activity, "price-range")
        Ui.tapText(sheet, "Apply")
        // top() !== sheet waits for a different window, the filter sheet underneath, which has an
        // Apply of its own.
        assertTrue(AppHarness.settle { top() !== sheet && Ui.sees(top(), "Apply") })
        Ui.tapText(top(), "Apply")
        assertTrue(AppHarness.settle { names(root) == listOf("Vitamin D3 1000 IU", "Vitamin C 500 mg", "Vitamin B Complex") })
        AppHarness.show(activity, "price-filtered")
    }

    private fun top(): View = AppHarness.windowRoots().last()
}

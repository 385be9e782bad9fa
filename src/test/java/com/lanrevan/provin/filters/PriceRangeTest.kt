package com.lanrevan.provin.filters

import app.filter.FilterEditor
import app.model.FilterAndSortPage
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.addresses.AccountHarness.all
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.data.network.model.dao.TypeFilter
import com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.filter.PriceRangeDialog
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** J8 the price range sheet: empty minimum is 0, minimum capped at the upper thumb, maximum at the range; Apply reports the thumbs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PriceRangeTest {
    @After fun tearDown() = stopKoin()

    @Test
    fun theInputsAreHeldInsideTheRangeAndApplied() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        val option = FilterAndSortPage.Filter.RangeFilter("price", "Price", null, TypeFilter.RANGE, "between",
            FilterAndSortPage.Filter.RangeFilter.FilterRange(0, 500))
        val country = Country(1, "", "Kuwait", "", 1.0, "KWD", true, "KW", null)
        var applied: Pair<Int, Int>? = null
        val dialog = PriceRangeDialog(activity, country, FilterEditor.OptionSelection.Range(option, 100, 400)) { from, to -> applied = from to to }
        dialog.show()
        fun state() = listOf(dialog.minField.valueView.text, dialog.maxField.valueView.text, dialog.rangeSlider.values)

        dialog.fromInput.valueEdit.setText("")
        assertEquals(listOf("0 KWD", "400 KWD", listOf(0f, 400f)), state())
        dialog.fromInput.valueEdit.setText("450")
        assertEquals(listOf("400 KWD", "400 KWD", listOf(400f, 400f)), state())
        assertEquals("400", dialog.fromInput.value.toString())
        dialog.toInput.valueEdit.setText("900")
        assertEquals(listOf("400 KWD", "500 KWD", listOf(400f, 500f)), state())
        assertEquals("500", dialog.toInput.value.toString())

        all(dialog.window!!.decorView, ProvinButton.RoundedButton::class.java).single().performClick()
        assertEquals(400 to 500, applied)
    }
}

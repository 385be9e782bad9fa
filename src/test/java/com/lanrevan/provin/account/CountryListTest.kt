package com.lanrevan.provin.account

import androidx.navigation.findNavController
import app.prefs.SessionStore
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import country.picker.CountryCodePickerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** J23: the country list shows the served countries; the one picked is stored on confirm and the screen closes. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CountryListTest {
    @After fun tearDown() = stopKoin()

    @Test
    fun thePickedCountryIsStoredOnConfirm() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        val store = GlobalContext.get().get<SessionStore>()
        assertTrue(AppHarness.settle { store.getCountry() != null })
        val nav = activity.findNavController(R.id.root_view_container)
        nav.navigate(R.id.countryListFragment)
        assertTrue(AppHarness.settle { (find<CountryCodePickerView>(activity.window.decorView)?.recyclerView?.childCount ?: 0) > 1 })
        val picker = find<CountryCodePickerView>(activity.window.decorView)!!
        val index = picker.adapter.items.indexOfFirst { it.id != store.getCountry()!!.id }
        val picked = picker.adapter.items[index]

        picker.recyclerView.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        assertTrue(picked.selected)
        find<ProvinButton.RoundedButton>(picker.actionBottomView)!!.performClick()
        assertTrue(AppHarness.settle { nav.currentDestination?.id == R.id.selectLanguageFragment })
        assertEquals(picked.id, store.getCountry()!!.id)
    }
}

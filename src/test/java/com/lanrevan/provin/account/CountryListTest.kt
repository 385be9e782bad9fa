/*
 * Checks the country picker end to end. It covers the stored country beforehand, the list loaded
 * from the server, and both the store and the profile after confirming.
 */
package com.lanrevan.provin.account

import app.prefs.SessionStore
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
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

/** The profile's Country row opens the served countries; the one picked is stored on confirm and the profile shows it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CountryListTest {
    @After fun tearDown() = stopKoin()

    @Test
    fun thePickedCountryIsStoredOnConfirm() {
        val activity = ProfileRoute.profile()
        val root = activity.window.decorView
        val store = GlobalContext.get().get<SessionStore>()
        // The starting country must already be set before any tap, so the later change is a real
        // switch.
        assertEquals("Kuwait", store.getCountry()?.englishName)
        ProfileRoute.scrollAndTap(root, "Country")
        assertTrue(AppHarness.settle { Ui.sees(root, "United Arab Emirates") })
        Ui.tapText(root, "United Arab Emirates")
        AppHarness.show(activity, "country-list")
        // Confirm is the rounded button inside the picker's bottom action view. It is found by
        // type, searching from that view only.
        Ui.tap(AccountHarness.find<ProvinButton.RoundedButton>(AccountHarness.find<CountryCodePickerView>(root)!!.actionBottomView)!!)
        // The return to the profile is detected by its Settings heading.
        assertTrue(AppHarness.settle { Ui.sees(root, "Settings") })
        assertEquals("United Arab Emirates", store.getCountry()?.englishName)
        Ui.seenText(root, "United Arab Emirates")
    }
}

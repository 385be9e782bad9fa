/*
 * Edits the profile's name and phone through their bottom sheets. Each change is checked on
 * screen, and the name is also checked in the server's user/me reply, read with the session's
 * access token. Submitting the name already shown is refused with a toast, and the same sheet then
 * takes the new name. The phone sheet opens a further sheet to pick the country. The chosen dial
 * code must be seen in the phone sheet before the digits are typed.
 */
package com.lanrevan.provin.addresses

import android.widget.TextView
import app.prefs.SessionStore
import app.ui.card.CountryPhoneField
import com.lanrevan.provin.account.ProfileRoute
import com.lanrevan.provin.account.ProfileRoute.fill
import com.lanrevan.provin.account.ProfileRoute.sheetWith
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Edit profile (the profile's edit icon) shows the served name; the name sheet refuses the name already set and
 * saves a new one; the phone sheet saves a number with the dial code picked from the served countries.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditNameTest {
    @After fun tearDown() = stopKoin()

    @Test
    fun theNameAndThePhoneSheetsSaveOnTheServer() {
        val activity = ProfileRoute.profile("name@example.com")
        val root = activity.window.decorView
        ProfileRoute.editProfile(activity)
        // The name comes from the server, so it is awaited rather than read at once.
        assertTrue(AppHarness.settle { Ui.sees(root, "Sara") })

        Ui.tapText(root, "Full Name")
        val sheet = sheetWith("Edit Name")
        fill(sheet, "Sara")
        Ui.tapText(sheet, Strings.save())
        assertTrue(AppHarness.settle { ShadowToast.getTextOfLatestToast() == "You already set this name" })

        fill(sheet, "Sara Q")
        Ui.tapText(sheet, Strings.save())
        assertTrue(AppHarness.settle { Ui.sees(root, "Sara Q") })
        AppHarness.show(activity, "edit-profile-name")
        val token = GlobalContext.get().get<SessionStore>().getToken()!!.accessToken
        // The quotes around the name in the raw reply keep the old, shorter name from matching.
        assertTrue(AccountHarness.get("user/me", token).contains("\"Sara Q\""))

        Ui.tapText(root, "Mobile Number")
        val phone = sheetWith("Phone Number")
        Ui.tap(AccountHarness.find<CountryPhoneField>(phone)!!.countryLayout)
        val codes = sheetWith(Strings.translate("Choose CountryCode"))
        // Each row ends with the country and its dial code; endsWith allows other text before them
        // in the row.
        Ui.tap(AppHarness.shownViews(codes).filterIsInstance<TextView>().first { it.text.endsWith("Kuwait (+965)") })
        // A lambda that is run again on each settle poll, because the dial code text is looked up
        // afresh after the picker sheet closes.
        val dialCode = { AppHarness.shownViews(phone).filterIsInstance<TextView>().firstOrNull { it.text.trim() == "+965" } }
        assertTrue(AppHarness.settle { dialCode() != null })
        Ui.seen(dialCode()!!)
        fill(phone, "50001234")
        Ui.tapText(phone, Strings.save())
        // The profile shows the dial code joined to the digits: "+965" and "50001234" give
        // "+96550001234".
        assertTrue(AppHarness.settle { Ui.sees(root, "+96550001234") })
        AppHarness.show(activity, "edit-profile-phone")
    }
}

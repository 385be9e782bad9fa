/*
 * Changes a logged-in user's password through the edit-profile sheet, then proves the change on
 * the server by logging in over HTTP with the old and new passwords. It also requires Submit to
 * stay disabled while the confirm field differs from the new password.
 */
package com.lanrevan.provin.account

import com.lanrevan.provin.account.ProfileRoute.fill
import com.lanrevan.provin.account.ProfileRoute.sheetWith
import com.lanrevan.provin.account.ProfileRoute.tapButton
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import localization.Strings
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Edit profile's password sheet sets a new password on the server; a mismatched confirm keeps Submit disabled. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChangePasswordTest {
    @After fun tearDown() = stopKoin()

    /**
     * Takes a fresh device token and posts the login. A reply that contains the quoted word
     * private counts as success, because the check never parses the JSON.
     */
    private fun login(password: String) =
        AccountHarness.post("user/login", AccountHarness.post("device/auth", "", "{\"device\":{}}").substringAfter("\"access_token\":\"").substringBefore('"'),
            """{"email":"pass@example.com","password":"$password"}""").contains("\"private\"")

    @Test
    fun theNewPasswordLogsIn() {
        val activity = ProfileRoute.profile("pass@example.com")
        ProfileRoute.editProfile(activity)
        Ui.tapText(activity.window.decorView, "Password")
        val sheet = sheetWith("Edit Password")
        // single requires exactly one rounded button with the localized submit text.
        val submit = AppHarness.shownViews(sheet).filterIsInstance<ProvinButton.RoundedButton>().single { it.text.toString() == Strings.submit() }

        // The fields are filled in layout order: current, new, confirm. secret2 and secret3
        // differ, so Submit must stay off.
        fill(sheet, "secret1", "secret2", "secret3")
        assertFalse(submit.isEnabled)
        AppHarness.show(activity, "edit-profile-password")
        fill(sheet, "secret1", "secret2", "secret2")
        tapButton(sheet, Strings.submit())
        assertTrue(AppHarness.settle { !Ui.sees(ProfileRoute.top(), "Edit Password") })
        assertFalse(login("secret1"))
        assertTrue(login("secret2"))
    }
}

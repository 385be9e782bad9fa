/*
 * Covers account deletion reached from edit profile. The reasons served by the server are listed,
 * and tapping Delete Account with none picked only shows a toast. Once a reason is checked, a
 * confirmation sheet appears, and its confirm ends the session. The last check asks the server
 * itself: posting the same credentials to user/login must no longer return a "private" value.
 */
package com.lanrevan.provin.addresses

import app.prefs.SessionStore
import app.ui.card.TintedCheckBox
import com.lanrevan.provin.account.ProfileRoute
import com.lanrevan.provin.account.ProfileRoute.sheetWith
import com.lanrevan.provin.account.ProfileRoute.tapButton
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Edit profile's Delete Account shows the served question; deleting needs a chosen option, then a confirm removes the account. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeleteAccountTest {
    /**
     * Stopped so that the next test's application can start Koin again.
     */
    @After fun tearDown() = stopKoin()

    @Test
    fun deletingNeedsAChosenOptionThenRemovesTheAccount() {
        val activity = ProfileRoute.profile("del@example.com")
        val root = activity.window.decorView
        ProfileRoute.editProfile(activity)
        Ui.tapText(root, "Delete Account")
        assertTrue(AppHarness.settle { Ui.sees(root, "Prices are too high") })
        Ui.seenText(root, "Why are you leaving?")

        tapButton(root, "Delete Account")
        assertTrue(AppHarness.settle { ShadowToast.getTextOfLatestToast() == "Please select an option." })
        // Without a chosen reason no confirmation may open; its text is looked for on
        // ProfileRoute.top(), not under the activity's root.
        assertFalse(Ui.sees(ProfileRoute.top(), "Yes, im sure"))

        Ui.tapText(root, "Prices are too high")
        // The tapped reason's check box must both be checked and have a box drawable, not only
        // hold the state.
        AccountHarness.all(root, TintedCheckBox::class.java).single { it.text == "Prices are too high" }.let { assertTrue(it.isChecked && it.buttonDrawable != null) }
        tapButton(root, "Delete Account")
        val confirm = sheetWith("Yes, im sure")
        Ui.seenText(confirm, "Are you sure you want to delete your account?")
        AppHarness.show(activity, "delete-account")
        Ui.tapText(confirm, "Yes, im sure")
        val session = GlobalContext.get().get<SessionStore>()
        // Deletion counts as done once the app's own session store, taken from the same Koin
        // graph, reports no signed-in user.
        assertTrue(AppHarness.settle { !session.isLoggedIn() })
        assertFalse(AccountHarness.post("user/login", session.getToken()!!.accessToken, """{"email":"del@example.com","password":"secret1"}""").contains("\"private\""))
    }
}

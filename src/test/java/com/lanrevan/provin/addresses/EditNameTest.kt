package com.lanrevan.provin.addresses

import androidx.navigation.findNavController
import app.prefs.SessionStore
import app.ui.card.AmountInputField
import app.ui.editname.EditNameDialog
import app.ui.listeners.ProfileScreen
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.app.AppHarness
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** J20: edit profile shows the served name; the name sheet refuses the name already set and saves a new one. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditNameTest {
    @After fun tearDown() = stopKoin()

    @Test
    fun theNameAlreadySetIsRefusedAndANewOneIsSaved() {
        val activity = AccountHarness.loggedIn(AppHarness.launchMain(R.id.selectLanguageFragment), "name@example.com")
        activity.findNavController(R.id.root_view_container).navigate(R.id.editProfileFragment)
        assertTrue(AppHarness.settle { find<ProfileScreen>(activity.window.decorView)?.nameField?.valueView?.text == "Sara" })
        val profile = find<ProfileScreen>(activity.window.decorView)!!

        profile.nameField.performClick()
        assertTrue(AppHarness.settle { ShadowDialog.getLatestDialog()?.window?.decorView?.let { find<EditNameDialog>(it) } != null })
        val sheet = find<EditNameDialog>(ShadowDialog.getLatestDialog().window!!.decorView)!!
        val field = find<AmountInputField>(sheet)!!

        field.editText.setText("Sara")
        sheet.saveButton.performClick()
        assertEquals(Strings.localize("You already set this name"), ShadowToast.getTextOfLatestToast())

        field.editText.setText("Sara Q")
        sheet.saveButton.performClick()
        assertTrue(AppHarness.settle { profile.nameField.valueView.text == "Sara Q" })
        val token = GlobalContext.get().get<SessionStore>().getToken()!!.accessToken
        val me = (URL(AppHarness.server.baseUrl() + "user/me").openConnection() as HttpURLConnection)
            .apply { setRequestProperty("x-token", token) }.inputStream.bufferedReader().use { it.readText() }
        assertTrue(me, me.contains("\"Sara Q\""))
    }
}

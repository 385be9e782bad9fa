package com.lanrevan.provin.addresses

import androidx.fragment.app.Fragment
import app.prefs.SessionStore
import app.ui.card.AmountInputField
import app.ui.editname.EditNameDialog
import app.ui.editname.NameSelectionListener
import com.lanrevan.provin.R
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragment
import com.lanrevan.provin.presentation.ui.screen.editprofile.name.EditNameBottomDialogSheetFragment
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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

/**
 * J20, the name sheet: the name already set is refused with "You already set this name" and no
 * request; a new name is saved on the server and handed to the screen. (The edit-profile screen
 * itself waits for its phone sheet, so a plain host stands in for it.)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditNameTest {
    class Host : Fragment(), NameSelectionListener, BaseBottomSheetDialogFragment.BottomSheetStateListener {
        var selected: String? = null
        override fun onNameSelected(name: String) { selected = name }
        override fun onSheetDismissed() {}
    }

    @Before fun fresh() = AccountHarness.freshResources()
    @After fun tearDown() = stopKoin()

    @Test
    fun theNameAlreadySetIsRefusedAndANewOneIsSaved() {
        val activity = AccountHarness.loggedIn(AppHarness.launchMain(R.id.selectLanguageFragment), "name@example.com")
        val host = Host()
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        EditNameBottomDialogSheetFragment().show(host.childFragmentManager, null)
        assertTrue(AppHarness.settle { ShadowDialog.getLatestDialog()?.window?.decorView?.let { AccountHarness.find<EditNameDialog>(it) } != null })
        val sheet = AccountHarness.find<EditNameDialog>(ShadowDialog.getLatestDialog().window!!.decorView)!!
        val field = AccountHarness.find<AmountInputField>(sheet)!!

        field.editText.setText("Sara")
        sheet.saveButton.performClick()
        assertEquals(Strings.localize("You already set this name"), ShadowToast.getTextOfLatestToast())

        field.editText.setText("Sara Q")
        sheet.saveButton.performClick()
        assertTrue(AppHarness.settle { host.selected == "Sara Q" })
        val token = GlobalContext.get().get<SessionStore>().getToken()!!.accessToken
        val me = (URL(AppHarness.server.baseUrl() + "user/me").openConnection() as HttpURLConnection)
            .apply { setRequestProperty("x-token", token) }.inputStream.bufferedReader().use { it.readText() }
        assertTrue(me, me.contains("\"Sara Q\""))
    }
}

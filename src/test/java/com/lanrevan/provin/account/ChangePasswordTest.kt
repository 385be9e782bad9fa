package com.lanrevan.provin.account

import androidx.navigation.findNavController
import app.result.ApiResult
import app.ui.listeners.ProfileScreen
import app.ui.password.ChangePasswordView
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.data.network.repository.UserRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** J20: the password sheet of edit profile sets a new password on the server; a mismatched confirm sends nothing. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChangePasswordTest {
    @After fun tearDown() = stopKoin()

    @Test
    fun theNewPasswordLogsIn() {
        val activity = AccountHarness.loggedIn(AppHarness.launchMain(R.id.selectLanguageFragment), "pass@example.com")
        activity.findNavController(R.id.root_view_container).navigate(R.id.editProfileFragment)
        assertTrue(AppHarness.settle { find<ProfileScreen>(activity.window.decorView)?.nameField?.valueView?.text == "Sara" })
        find<ProfileScreen>(activity.window.decorView)!!.passwordField.performClick()
        assertTrue(AppHarness.settle { ShadowDialog.getLatestDialog()?.window?.decorView?.let { find<ChangePasswordView>(it) } != null })
        val dialog = ShadowDialog.getLatestDialog()
        val sheet = find<ChangePasswordView>(dialog.window!!.decorView)!!

        sheet.oldPasswordField.editText!!.setText("secret1")
        sheet.newPasswordField.editText!!.setText("secret2")
        sheet.confirmPasswordField.editText!!.setText("secret3")
        sheet.submitButton.performClick()
        AppHarness.settle(1000)
        assertTrue(dialog.isShowing)

        sheet.confirmPasswordField.editText!!.setText("secret2")
        sheet.submitButton.performClick()
        assertTrue(AppHarness.settle { !dialog.isShowing })
        val users = GlobalContext.get().get<UserRepository>()
        assertFalse(runBlocking { users.login("pass@example.com", "secret1") } is ApiResult.Success)
        assertTrue(runBlocking { users.login("pass@example.com", "secret2") } is ApiResult.Success)
    }
}

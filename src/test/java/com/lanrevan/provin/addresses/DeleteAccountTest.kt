package com.lanrevan.provin.addresses

import androidx.navigation.findNavController
import app.deleteaccount.DeleteAccountView
import app.dialog.ConfirmBottomSheet
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.app.AppHarness
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J21: the served delete-account questions; deleting needs a chosen option, then the confirm sheet opens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeleteAccountTest {
    @After fun tearDown() = stopKoin()

    @Test
    fun deletingNeedsAChosenOptionThenAsksToConfirm() {
        val activity = AccountHarness.loggedIn(AppHarness.launchMain(R.id.selectLanguageFragment), "del@example.com")
        activity.findNavController(R.id.root_view_container).navigate(R.id.deleteAccountFragment)
        assertTrue(AppHarness.settle { (find<DeleteAccountView>(activity.window.decorView)?.reasonGroup?.childCount ?: 0) > 0 })
        val view = find<DeleteAccountView>(activity.window.decorView)!!

        view.deleteButton.getChildAt(0).performClick()
        AppHarness.settle(500)
        assertEquals(Strings.translate("Please select an option."), ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog() !is ConfirmBottomSheet)

        view.reasonGroup.getChildAt(0).performClick()
        view.deleteButton.getChildAt(0).performClick()
        assertTrue(AppHarness.settle { ShadowDialog.getLatestDialog() is ConfirmBottomSheet })
        // Confirming (GET user/remove) goes on to navigatorFragment, which is not in the build yet.
    }
}

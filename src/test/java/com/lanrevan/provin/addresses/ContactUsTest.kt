package com.lanrevan.provin.addresses

import com.lanrevan.provin.presentation.ui.view.ProvinButton
import androidx.navigation.findNavController
import app.contact.ContactUsView
import app.ui.card.AmountInputField
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.app.AppHarness
import localization.translate
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** J22: Send stays disabled while a field has an error; a valid form is sent and the screen closes. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ContactUsTest {
    @After fun tearDown() = stopKoin()

    @Test
    fun sendIsDisabledWhileAFieldHasAnErrorAndAValidFormIsSent() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        activity.findNavController(R.id.root_view_container).navigate(R.id.contactUsFragment)
        assertTrue(AppHarness.settle { find<ContactUsView>(activity.window.decorView) != null })
        val view = find<ContactUsView>(activity.window.decorView)!!
        val fields = (0 until 3).map { i -> fieldAt(view, i) }
        val send = buttons(view).single { it.text == "Send".translate() }

        fields[0].editText.setText("not-an-email")
        fields[1].editText.setText("+96550001234")
        fields[2].editText.setText("Hello")
        assertFalse(send.isEnabled)
        fields[0].editText.setText("sara@example.com")
        fields[1].editText.setText("12")
        assertFalse(send.isEnabled)
        fields[1].editText.setText("+96550001234")
        assertTrue(send.isEnabled)

        send.performClick()
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.selectLanguageFragment })
    }

    private fun fieldAt(v: android.view.View, index: Int) = AccountHarness.all(v, AmountInputField::class.java)[index]
    private fun buttons(v: android.view.View) = AccountHarness.all(v, ProvinButton::class.java)
}

/*
 * Drives the Contact Us form from the profile screen through its checks and its sending, with
 * every tap and read going through real touches and drawn pixels. The form is filled three times.
 * A malformed email and then a two-digit phone both leave Send disabled, and a valid pair enables
 * it. Sending is confirmed by its toast and by the profile's Settings entry being seen again, so
 * the form must have closed.
 */
package com.lanrevan.provin.addresses

import android.widget.EditText
import android.widget.ImageView
import app.contact.ContactUsView
import com.lanrevan.provin.account.ProfileRoute
import com.lanrevan.provin.account.ProfileRoute.fill
import com.lanrevan.provin.account.ProfileRoute.tapButton
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The profile's Contact Us; Send stays disabled while a field has an error; a valid form is sent and the screen closes. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ContactUsTest {
    /**
     * Each test brings up a fresh application that starts the dependency graph again, so the
     * global Koin context is stopped after every test.
     */
    @After fun tearDown() = stopKoin()

    @Test
    fun sendIsDisabledWhileAFieldHasAnErrorAndAValidFormIsSent() {
        val activity = ProfileRoute.profile()
        val root = activity.window.decorView
        ProfileRoute.scrollAndTap(root, "Contact Us")
        assertTrue(AppHarness.settle { Ui.sees(root, "Send") })
        // the picture above the form is drawn
        assertTrue(AppHarness.settle { AccountHarness.all(AccountHarness.find<ContactUsView>(root)!!, ImageView::class.java).any { it.scaleType == ImageView.ScaleType.FIT_XY && it.drawable != null } })
        // the first field, labelled as the email it is, holds the email the form sends
        assertEquals(Strings.emailHint(), AppHarness.shownViews(root).filterIsInstance<EditText>().first().hint.toString())
        // The one button instance is kept so its enabled state can be read after each fill; single
        // fails when no shown rounded button, or more than one, reads Send.
        val send = AppHarness.shownViews(root).filterIsInstance<ProvinButton.RoundedButton>().single { it.text.toString() == "Send" }

        fill(root, "not-an-email", "+96550001234", "Hello")
        assertFalse(send.isEnabled)
        fill(root, "sara@example.com", "12")
        assertFalse(send.isEnabled)
        // Writes the screen with the form still refused before the valid values go in.
        AppHarness.show(activity, "contact-us")
        fill(root, "sara@example.com", "+96550001234")
        assertTrue(send.isEnabled)

        tapButton(root, "Send")
        assertTrue(AppHarness.settle { ShadowToast.getTextOfLatestToast() == "Thank you! We received your message." })
        // Settings is the profile's entry, so seeing it means the form has been closed after
        // sending.
        assertTrue(AppHarness.settle { Ui.sees(root, "Settings") })
    }
}

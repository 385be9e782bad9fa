/*
 * Drives the real MainActivity under Robolectric, from the profile tab through the account sheets.
 * Each test checks both what the screen shows and what SessionStore holds afterwards. Accounts the
 * UI signs into are created over HTTP by registered, so the UI never has to set them up. Waits are
 * written as AppHarness.settle { condition } with the Boolean result asserted. Sheets are looked
 * up through ProfileRoute.sheetWith on the topmost window.
 */
package com.lanrevan.provin.account

import android.app.Activity
import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import app.login2.LoginButtonsView
import app.prefs.SessionStore
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.lanrevan.provin.account.ProfileRoute.fill
import com.lanrevan.provin.account.ProfileRoute.sheetWith
import com.lanrevan.provin.account.ProfileRoute.tapButton
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.ProvinQuantitySelector
import com.lanrevan.provin.shell.CategoryTabTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The login sheet from the profile tab and its guest, create-account and forgot-password sheets, logout, and a web page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountTest {

    /**
     * Stops the global Koin context after each test so the next launch can start it again.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * This is a getter, not a stored value, so each read fetches SessionStore from the Koin
     * context that is current at that moment.
     */
    private val session get() = GlobalContext.get().get<SessionStore>()

    /** Registers [email] on the server (over HTTP), without logging the app in. */
    private fun registered(email: String, name: String = "Lina") {
        // Gets a device token by posting an empty device. It takes the text between the
        // access_token key's opening quote and the next quote instead of parsing the JSON. The
        // register call then runs under that token.
        val device = AccountHarness.post("device/auth", "", "{\"device\":{}}").substringAfter("\"access_token\":\"").substringBefore('"')
        AccountHarness.post("user/register", device, """{"name":"$name","email":"$email","password":"secret1"}""")
    }

    /** The profile tab, its "Sign in/create account" tapped: the login sheet's root. */
    private fun loginSheet(activity: MainActivity): View {
        ProfileRoute.scrollAndTap(activity.window.decorView, "Sign in/create account")
        // Returns the top window's root once it shows the welcome heading, so callers search only
        // inside the sheet.
        return sheetWith("Welcome Back!")
    }

    /** After a login the profile asks to allow notifications; the user answers "Not now". */
    private fun notNow() = Ui.tapText(sheetWith("Not now"), "Not now")

    @Test
    fun emailLoginShowsTheUserAndLogoutClearsIt() {
        registered("lina@example.com")
        val activity = ProfileRoute.profile()
        val sheet = loginSheet(activity)
        // not a checkout: no guest way in
        assertFalse(Ui.sees(sheet, "Guest Checkout"))
        fill(sheet, "lina@example.com", "secret1")
        tapButton(sheet, "Sign In")
        val root = activity.window.decorView
        // Waits for the profile to show the registered name before checking the email and the
        // stored profile.
        assertTrue(AppHarness.settle { Ui.sees(root, "Lina") })
        Ui.seenText(root, "lina@example.com")
        assertEquals("Lina", session.getProfile()?.name)
        AppHarness.show(activity, "account-logged-in")
        // the footer: "Powered By" whole inside the window, the served logo drawn beside it
        ProfileRoute.scrollTo(root, "Powered By")
        val powered = Ui.seenText(root, "Powered By")
        // The logo is taken as the second child of the label's parent. This depends on the footer
        // placing the label and then the image in one group.
        val logo = (powered.parent as ViewGroup).getChildAt(1) as ImageView
        assertTrue(AppHarness.settle { logo.drawable != null })
        fun box(view: View) = Rect().also { view.getGlobalVisibleRect(it) }
        // A visible rect narrower than the view means the window clips it. The logo's left edge at
        // or past the label's right edge means the two sit side by side without overlapping.
        assertTrue(box(powered).width() == powered.width && box(logo).width() == logo.width && box(logo).left >= box(powered).right)
        AppHarness.show(activity, "profile-footer")

        ProfileRoute.scrollAndTap(root, "Logout")
        // Logout is judged first by the sign-in row coming back, then by the session holding
        // neither a login nor a profile.
        assertTrue(AppHarness.settle { AppHarness.visibleTexts(root).contains("Sign in/create account") })
        ProfileRoute.scrollTo(root, "Sign in/create account")
        Ui.seenText(root, "Sign in/create account")
        assertFalse(session.isLoggedIn())
        assertNull(session.getProfile())
    }

    /** A taken email keeps the sheet open with the server's message; a new one signs up and the profile shows the user. */
    @Test
    fun createAccountRefusesATakenEmailThenSignsUp() {
        registered("taken@example.com")
        val activity = ProfileRoute.profile()
        Ui.tapText(loginSheet(activity), "Create account")
        val sheet = sheetWith("Already have an account?")
        fill(sheet, "Sara", "taken@example.com", "secret2")
        tapButton(sheet, "Create account")
        // A refused sign-up shows up as a toast carrying the server's message. The create-account
        // sheet must then still be the top window.
        assertTrue(AppHarness.settle { ShadowToast.getTextOfLatestToast() == "This email is already registered. Please sign in." })
        AppHarness.show(activity, "account-create-refused")
        assertTrue(Ui.sees(ProfileRoute.top(), "Already have an account?"))
        assertFalse(session.isLoggedIn())

        fill(sheet, "Sara", "sara@example.com", "secret2")
        tapButton(sheet, "Create account")
        // A successful sign-up is followed by the notification prompt, which has to be dismissed
        // before the profile can be checked.
        notNow()
        val root = activity.window.decorView
        assertTrue(AppHarness.settle { Ui.sees(root, "sara@example.com") })
        Ui.seenText(root, "Sara")
        assertTrue(session.isLoggedIn())
    }

    /** The cart's checkout offers Guest Checkout; the guest signs in with an ordinary (longer than 16) email. */
    @Test
    fun guestCheckoutFromTheCartSignsInTheGuest() {
        val activity = ProfileRoute.tabs()
        val root = activity.window.decorView
        // Waits for the home content before tapping a product's plus.
        assertTrue(AppHarness.settle { Ui.sees(root, "Popular Product") })
        // the first product's plus adds one to the cart
        Ui.tap(AccountHarness.find<ProvinQuantitySelector>(root)!!.positiveFrameLayout)
        // the free-shipping notice that follows is closed
        Ui.tap(AppHarness.shownViews(sheetWith("Score Free delivery!")).first { it is IconView && it.isClickable })
        // Index 2 opens the tab holding Buy Now. ProfileRoute uses 3 for the profile.
        CategoryTabTest.tapTab(activity, 2)
        // If Buy Now never appears, the message argument dumps the visible texts to show which
        // screen was reached instead.
        assertTrue(AppHarness.visibleTexts(root).toString(), AppHarness.settle { Ui.sees(root, "Buy Now") })
        tapButton(root, "Buy Now")
        // The sheet opened from checkout offers the guest path, unlike the one opened from the
        // profile.
        val sheet = sheetWith("Guest Checkout")
        Ui.seenText(sheet, "OR")
        Ui.tapText(sheet, "Guest Checkout")
        val guest = sheetWith("Continue As Guest")
        fill(guest, "Omar", "omar.alsabah@example.com")
        tapButton(guest, "Continue")
        assertTrue(AppHarness.settle { session.isLoggedIn() })
        // The stored email must match exactly, so any shortening between the form and the session
        // fails here.
        assertEquals("omar.alsabah@example.com", session.getProfile()?.email)
    }

    /** The server's answer shows for an unknown and a known email, and the sheet takes a second try. */
    @Test
    fun forgotPasswordAnswersUnknownAndKnownEmails() {
        registered("known@example.com")
        val activity = ProfileRoute.profile()
        Ui.tapText(loginSheet(activity), "Forgot password?")
        val sheet = sheetWith("Forgot Password")
        fill(sheet, "nobody@example.com")
        tapButton(sheet, "Send")
        assertTrue(AppHarness.settle { ShadowToast.getTextOfLatestToast() == "No account was found with this email" })
        AppHarness.show(activity, "account-forgot-unknown")
        fill(sheet, "known@example.com")
        tapButton(sheet, "Send")
        assertTrue(AppHarness.settle { ShadowToast.getTextOfLatestToast() == "We sent you an email with a link to reset your password." })
    }

    /** The Google and Facebook buttons sign in through the stand-ins; the token they hand over logs the account in. */
    @Test
    fun socialSignInLogsInTheSignedInAccount() {
        val activity = ProfileRoute.profile()
        // The buttons are looked up again on each call because every sheet is a new view tree.
        // Index 0 is used as Google and index 1 as Facebook throughout.
        val buttons = { sheet: View -> AccountHarness.all(AccountHarness.find<LoginButtonsView>(sheet)!!, ProvinButton.ElevatedFrame::class.java) }
        val icons = { sheet: View -> buttons(sheet).map { AccountHarness.find<ImageView>(it)!! } }
        val sheet = loginSheet(activity)
        // both icons are drawn, so the user tells Google from Facebook
        assertTrue(AppHarness.settle { icons(sheet).all { it.drawable != null && it.height > 0 } })
        Ui.tap(buttons(sheet)[0])
        val shadow = shadowOf(activity)
        // Google sign-in starts an activity for result. Feeding its own intent back with RESULT_OK
        // completes the flow, after which the profile must show GoogleSignIn.email.
        val started = shadow.nextStartedActivityForResult
        shadow.receiveResult(started.intent, Activity.RESULT_OK, started.intent)
        assertTrue(AppHarness.settle { Ui.sees(activity.window.decorView, GoogleSignIn.email) })

        ProfileRoute.scrollAndTap(activity.window.decorView, "Logout")
        // Facebook needs no activity result here: the tap alone must end in a logged-in session.
        Ui.tap(buttons(loginSheet(activity))[1])
        assertTrue(AppHarness.settle { session.isLoggedIn() })

        // From the create-account sheet: Google closes both sheets (the notification ask follows, as after a sign-up) and the profile shows the user
        ProfileRoute.scrollAndTap(activity.window.decorView, "Logout")
        Ui.tapText(loginSheet(activity), "Create account")
        Ui.tap(buttons(sheetWith("Already have an account?"))[0])
        shadow.nextStartedActivityForResult.let { shadow.receiveResult(it.intent, Activity.RESULT_OK, it.intent) }
        notNow()
        val root = activity.window.decorView
        // The activity's decor view being the top window again means both sheets closed, not just
        // the create-account one.
        assertTrue(AppHarness.settle { ProfileRoute.top() === root })
        ProfileRoute.scrollTo(root, GoogleSignIn.email)
        Ui.seenText(root, GoogleSignIn.email)
        AppHarness.show(activity, "account-create-google")

        // the create-account sheet opened and left with back: the login sheet's Facebook still signs in
        ProfileRoute.scrollAndTap(root, "Logout")
        val login = loginSheet(activity)
        Ui.tapText(login, "Create account")
        val create = sheetWith("Already have an account?")
        // Sends back to the sheet's root as a down/up pair, the way a key press arrives.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { create.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        // Back must close only the create-account sheet, leaving the login sheet it came from on
        // top and still working.
        assertTrue(AppHarness.settle { ProfileRoute.top() === login })
        Ui.tap(buttons(login)[1])
        assertTrue(AppHarness.settle { session.isLoggedIn() })
    }

    /** From the profile's Support rows: the terms page loads its address over https. */
    @Test
    fun termsRowOpensTheTermsPage() {
        val activity = ProfileRoute.profile()
        ProfileRoute.scrollAndTap(activity.window.decorView, "Terms & Conditions")
        // The row tap alone does not guarantee the web view exists yet, so the test waits for it
        // before reading the URL.
        assertTrue(AppHarness.settle { AccountHarness.find<WebView>(activity.window.decorView) != null })
        val page = AccountHarness.find<WebView>(activity.window.decorView)!!
        // The expected URL is the test server's base address with its scheme changed to https,
        // plus the terms path. The app must therefore request https even though the server is
        // addressed over http.
        assertEquals(AppHarness.server.baseUrl().replaceFirst("http", "https") + "static/en/terms", shadowOf(page).lastLoadedUrl)
    }
}

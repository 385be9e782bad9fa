package com.lanrevan.provin.account

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.navigation.findNavController
import app.io.util.IoExtensionsKt.privacyPolicyUrl
import app.io.util.IoExtensionsKt.termsUrl
import app.language2.LanguageManager
import app.login2.LoginButtonsView
import app.prefs.SessionStore
import app.result.ApiResult
import app.ui.card.AmountInputField
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.lanrevan.provin.R
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.architecture.BaseFragment
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import com.lanrevan.provin.presentation.ui.screen.navigator.profile.ProfileFragment
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** J15, J16, J17, J18 (the login sheet the base fragment opens), J24 (logout), J40 (web page). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountTest {

    @After
    fun tearDown() = stopKoin()

    private val session get() = GlobalContext.get().get<SessionStore>()
    private val users get() = GlobalContext.get().get<UserRepository>()
    private val terms get() = AppHarness.server.baseUrl() + "static/en/terms"

    private fun webPage(activity: MainActivity): BaseFragment {
        activity.findNavController(R.id.root_view_container).navigate(R.id.webViewFragment, bundleOf("url" to terms, "title" to "Terms"))
        AppHarness.settle(2000)
        return activity.supportFragmentManager.findFragmentById(R.id.root_view_container)!!.childFragmentManager.primaryNavigationFragment as BaseFragment
    }

    /** The login sheet ensureUserLogin opens, and whether it reported a login. */
    private fun loginSheet(): Pair<BaseFragment, () -> Boolean> {
        val screen = webPage(AppHarness.launchMain(R.id.selectLanguageFragment))
        var loggedIn = false
        screen.ensureUserLogin { loggedIn = true }
        assertTrue(AppHarness.settle { screen.loginDialog?.dialog?.isShowing == true })
        return screen to { loggedIn }
    }

    private fun sheetView(screen: BaseFragment, depth: Int = 0): View {
        var sheet = screen.loginDialog!!
        repeat(depth) {
            check(AppHarness.settle { sheet.childFragmentManager.fragments.isNotEmpty() })
            sheet = sheet.childFragmentManager.fragments.last() as DialogFragment
        }
        check(AppHarness.settle { sheet.dialog?.isShowing == true })
        return sheet.dialog!!.window!!.decorView
    }

    private fun fill(view: View, vararg texts: String) =
        all(view, AmountInputField::class.java).zip(texts).forEach { (field, text) -> all(field, EditText::class.java)[0].setText(text) }

    /** Clicks the view showing [text], or the nearest of its parents that takes clicks. */
    private fun click(view: View, text: String) = generateSequence(all(view, TextView::class.java).last { it.text == text } as View) {
        it.parent as? View
    }.first { it.hasOnClickListeners() }.performClick()

    private fun <T : View> all(v: View, type: Class<T>): List<T> =
        (if (type.isInstance(v)) listOf(type.cast(v)!!) else emptyList()) +
            if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it), type) } else emptyList()

    @Test
    fun emailLoginStoresThePrivateTokenAndProfile() {
        val (screen, loggedIn) = loginSheet()
        runBlocking { users.signup("Lina", "lina@example.com", "secret1"); users.logout() }
        assertFalse(session.isLoggedIn())
        fill(sheetView(screen), "lina@example.com", "secret1")
        click(sheetView(screen), "Sign In")
        assertTrue(AppHarness.settle { loggedIn() })
        assertTrue(session.isLoggedIn())
        assertEquals("Lina", session.getProfile()?.name)
    }

    @Test
    fun guestCheckoutSignsInTheGuest() {
        val (screen, loggedIn) = loginSheet()
        click(sheetView(screen), "Guest Checkout")
        fill(sheetView(screen, 1), "Omar", "omar@example.com")
        click(sheetView(screen, 1), "Continue")
        assertTrue(AppHarness.settle { loggedIn() })
        assertEquals("omar@example.com", session.getProfile()?.email)
    }

    /** J16: the Google and Facebook buttons sign in through the stand-ins; the token they hand over logs the account in. */
    @Test
    fun socialSignInLogsInTheSignedInAccount() {
        val (screen, loggedIn) = loginSheet()
        val buttons = { all(all(sheetView(screen), LoginButtonsView::class.java).single(), ProvinButton.ElevatedFrame::class.java) }
        buttons()[0].performClick()
        val activity = shadowOf(screen.requireActivity())
        val started = activity.nextStartedActivityForResult
        activity.receiveResult(started.intent, Activity.RESULT_OK, started.intent)
        assertTrue(AppHarness.settle { loggedIn() })
        assertEquals(GoogleSignIn.email, session.getProfile()?.email)

        runBlocking { users.logout() }
        var again = false
        screen.ensureUserLogin { again = true }
        assertTrue(AppHarness.settle { screen.loginDialog?.dialog?.isShowing == true })
        buttons()[1].performClick()
        assertTrue(AppHarness.settle { again && session.isLoggedIn() })
    }

    @Test
    fun createAccountRegistersTheUserOnTheServer() {
        val (screen, _) = loginSheet()
        click(sheetView(screen), "Create account")
        fill(sheetView(screen, 1), "Sara", "sara@example.com", "secret2")
        click(sheetView(screen, 1), "Create account")
        assertTrue(AppHarness.settle { session.isLoggedIn() })
        runBlocking { users.logout() }
        assertTrue(runBlocking { users.login("sara@example.com", "secret2") } is ApiResult.Success<*>)
    }

    @Test
    fun logoutDropsThePrivateToken() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        runBlocking { users.signup("Ali", "ali@example.com", "secret3") }
        assertTrue(session.isLoggedIn())
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ProfileFragment()).commitNow()
        click(activity.window.decorView, "Logout")
        assertTrue(AppHarness.settle { !session.isLoggedIn() })
    }

    @Test
    fun webPageLoadsTheGivenUrl() {
        val screen = webPage(AppHarness.launchMain(R.id.selectLanguageFragment))
        val page = all(screen.requireView(), WebView::class.java).single()
        // the screen turns an http address into https
        assertEquals(terms.replaceFirst("http", "https"), shadowOf(page).lastLoadedUrl)
        // J18, J24: the terms and privacy links open their own pages
        val language = GlobalContext.get().get<LanguageManager>()
        assertEquals(listOf(terms, terms.replace("terms", "privacy-policy")), listOf(termsUrl(language), privacyPolicyUrl(language)))
    }
}

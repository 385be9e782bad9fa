/*
 * Gives the tests shared navigation and form helpers that act on whichever window is on top. tabs
 * launches at language selection and taps through to the main tabs, and profile then adds the
 * profile tab. sheetWith and top find dialogs by the text they show, while fill and tapButton act
 * only on views currently shown. Each step checks or settles before it returns, so callers can
 * chain them.
 */
package com.lanrevan.provin.account

import android.view.View
import android.widget.EditText
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import com.lanrevan.provin.presentation.ui.screen.navigator.profile.ProfileView
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.shell.CategoryTabTest

/**
 * The way a user goes from the app's start to the profile tab: Continue on the language screen, Skip on the
 * onboarding quiz, then the tab bar's last tab. Every step is a tap through [Ui].
 */
object ProfileRoute {

    /** Starts the app (with [email] registered and logged in as set-up, when given) and taps through to the profile tab. */
    fun profile(email: String? = null): MainActivity = tabs(email).also {
        // Index 3 is the profile tab. The Settings text confirms it loaded, and on failure the
        // message lists what was visible instead.
        CategoryTabTest.tapTab(it, 3)
        check(AppHarness.settle { Ui.sees(it.window.decorView, "Settings") }) { AppHarness.visibleTexts(it.window.decorView).toString() }
    }

    /** Starts the app (logged in as [email] when given) and taps through the first-run screens to the main tabs. */
    fun tabs(email: String? = null): MainActivity {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        // Registers and logs the account in right after launch, before any first-run screen is
        // tapped.
        email?.let { AccountHarness.loggedIn(activity, it) }
        CategoryTabTest.openTabs(activity)
        return activity
    }

    /** Taps the edit icon beside the logged-in user's name: the edit-profile screen. */
    fun editProfile(activity: MainActivity) {
        val root = activity.window.decorView
        // Filters by isShown so only the visible ProfileView counts. single fails if there is none
        // or more than one.
        Ui.tap(AccountHarness.all(root, ProfileView::class.java).single { it.isShown }.afterLoginView.iconView)
        check(AppHarness.settle { Ui.sees(root, "Full Name") }) { AppHarness.visibleTexts(root).toString() }
    }

    /** The root of the window on top (a sheet or dialog, else the activity's). */
    fun top(): View = AppHarness.windowRoots().last()

    /** Waits until the window on top shows [text]; that window's root. */
    fun sheetWith(text: String): View {
        check(AppHarness.settle { Ui.sees(top(), text) }) { "no \"$text\" in ${AppHarness.visibleTexts(top())}" }
        // Reads top() again after waiting, so the root returned is the window that showed the
        // text.
        return top()
    }

    /** Scrolls the scroll view holding the shown [text] under [root] so it lies in the window, then taps it. */
    fun scrollAndTap(root: View, text: String) {
        scrollTo(root, text)
        Ui.tapText(root, text)
    }

    /** Scrolls the scroll view holding the shown [text] under [root] so that it lies in the window. */
    fun scrollTo(root: View, text: String) {
        // Takes the first shown TextView whose whole text equals text. A partial match does not
        // count, and no match throws NoSuchElementException.
        val view = AppHarness.shownViews(root).first { (it as? android.widget.TextView)?.text?.toString() == text }
        // Walks up the parents to the first one that can scroll in either direction. If none can,
        // nothing scrolls.
        generateSequence(view.parent as? View) { it.parent as? View }
            .firstOrNull { it.canScrollVertically(1) || it.canScrollVertically(-1) }?.let { scroll ->
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            val scrollAt = IntArray(2).also { scroll.getLocationInWindow(it) }
            // Scrolls by the view's offset from the scroller's top minus half the scroller's
            // height, which brings the view near the middle. For example, a view 900px below the
            // top of a 600px-tall scroller moves by 900 − 300 = 600.
            scroll.scrollBy(0, at[1] - scrollAt[1] - scroll.height / 2)
            AppHarness.settle(300)
        }
    }

    /** Taps the button showing [text] under [root] (a title may show the same text). */
    fun tapButton(root: View, text: String) =
        Ui.tap(AppHarness.shownViews(root).filterIsInstance<ProvinButton.RoundedButton>().single { it.text.toString() == text })

    /** Types [texts] into the shown edit texts under [root], in layout order. */
    fun fill(root: View, vararg texts: String) =
        AppHarness.shownViews(root).filterIsInstance<EditText>().zip(texts).forEach { (field, text) -> Ui.type(field, text) }
}

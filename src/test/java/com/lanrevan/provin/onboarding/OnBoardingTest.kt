/*
 * Starts the main activity at the language screen and walks the mini-quiz by tapping shown texts
 * in the topmost window. Each step waits for the next served question before tapping, and the end
 * is checked on the navigation destination, on the server's homepage for the new session and on
 * the home screen.
 */
package com.lanrevan.provin.onboarding

import android.graphics.Rect
import android.widget.TextView
import app.prefs.SessionStore
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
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
import org.robolectric.shadows.ShadowToast

/** After the language screen, the onboarding mini-quiz shows the served questions, checks a choice was made and posts the answers. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnBoardingTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * The topmost window root, so sheets and dialogs above the activity are what gets searched.
     */
    private fun top() = AppHarness.windowRoots().last()

    /** Whether some shown text view [text] on top is seen (a pager's title may repeat the question). */
    private fun sees(text: String) = AppHarness.shownViews(top()).filterIsInstance<TextView>()
        .any { it.text.toString() == text && runCatching { Ui.seen(it) }.isSuccess }

    /** Taps the shown text [text] inside the window (the pager's other pages lie beside it). */
    private fun tap(text: String) = Ui.tap(AppHarness.shownViews(top()).filterIsInstance<TextView>()
        .firstOrNull { it.text.toString() == text && Rect().let { r -> it.getGlobalVisibleRect(r) && !r.isEmpty } }
        ?: throw AssertionError("no \"$text\" in ${AppHarness.visibleTexts(top())}"))

    @Test
    fun miniQuizShowsTheServedQuestionsChecksAChoiceWasMadeAndPostsTheAnswers() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        // Continue takes a tap once the served countries are in
        assertTrue(AppHarness.settle { AppHarness.shownViews(top()).any { it is TextView && it.text.toString() == Strings.continueText() && it.isEnabled } })
        Ui.tapText(top(), Strings.continueText())
        assertTrue(AppHarness.settle { sees("What is your main health goal?") })
        AppHarness.show(activity, "onboarding")
        // Choosing an answer on this page brings up the next question without a Next tap.
        tap("More energy")

        // Next on the multiple-select page with nothing chosen
        assertTrue(AppHarness.settle { sees("Which of these describe you?") })
        tap(Strings.localize("Next"))
        // Read right after the tap, with no settle, so the check must show its toast at once.
        assertEquals(Strings.localize("Please select an option."), ShadowToast.getTextOfLatestToast())

        // The last page answered posts the answers and opens the main tabs, whose home then serves suggestions for them.
        tap("I eat little fish")
        // Next on the last page, with a choice made, posts the answers.
        tap(Strings.localize("Next"))
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.navigatorFragment })
        // A session exists by now, so its token can ask the server directly.
        val token = GlobalContext.get().get<SessionStore>().getToken()!!.accessToken
        // Fetched straight from the server, so the suggestion text is checked apart from what the
        // screen draws.
        assertTrue(AccountHarness.get("homepage", token).contains("Suggested supplements for you"))
        // The home's suggestion band, its "Based On" label drawn in the served colour over the band
        assertTrue(AppHarness.settle { sees("Based On") })
        AppHarness.show(activity, "home-suggested")
    }
}

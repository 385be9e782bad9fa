/*
 * Walks the body quiz by taps from the language screen to its results, checking each page's rule
 * and that the answers reach the server. The helpers look only in the top window, and they count
 * only text views with a non-empty visible rectangle. That matters because a ViewPager2 lays out
 * the pages beside the current one, and a repeated title may sit there off screen. Refusals are
 * read from the latest toast. The single test runs in order: language, Skip, Home's banner, the
 * sheet's Quiz entry, one page per question type, then the results and back to Home.
 */
package com.lanrevan.provin.quiz

import android.graphics.Rect
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.prefs.SessionStore
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.addresses.AccountHarness.all
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The body quiz, from the app's start by taps: Home's personalize banner, the sheet's Quiz, each page with its check,
 * the answers posted and the results shown.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QuizTest {

    /**
     * Stopping Koin after the test lets the next launch start a new global context.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * The last window root is the topmost window, so a sheet or dialog is searched before the
     * activity under it.
     */
    private fun top() = AppHarness.windowRoots().last()

    /** Whether some shown text view [text] on top is seen (a pager's title may repeat the question). */
    private fun sees(text: String) = AppHarness.shownViews(top()).filterIsInstance<TextView>()
        .any { it.text.toString() == text && runCatching { Ui.seen(it) }.isSuccess }

    /** The shown text view [text] inside its window (a pager's other pages lie beside it). */
    private fun inWindow(text: String): TextView? = AppHarness.shownViews(top()).filterIsInstance<TextView>()
        .firstOrNull { it.text.toString() == text && Rect().let { r -> it.getGlobalVisibleRect(r) && !r.isEmpty } }

    /**
     * Fails with the list of visible texts when the label is not in the window, rather than with a
     * null.
     */
    private fun tap(text: String) = Ui.tap(inWindow(text) ?: throw AssertionError("no \"$text\" in ${AppHarness.visibleTexts(top())}"))

    /**
     * The first edit text lying inside the window, which is the current page's field.
     */
    private fun field(): EditText = AppHarness.shownViews(top()).filterIsInstance<EditText>()
        .first { Rect().let { r -> it.getGlobalVisibleRect(r) && !r.isEmpty } }

    /**
     * Robolectric keeps the text of the latest toast shown, so each refusal is checked right after
     * the tap that caused it.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun theQuizIsAnsweredPageByPageWithItsChecksAndShowsItsResults() {
        // Starts at the language screen so that the test passes through the app's start.
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        // Continue takes a tap once the served countries are in
        assertTrue(AppHarness.settle { AppHarness.shownViews(top()).any { it is TextView && it.text.toString() == Strings.continueText() && it.isEnabled } })
        Ui.tapText(top(), Strings.continueText())
        assertTrue(AppHarness.settle { inWindow(Strings.localize("Skip")) != null })
        tap(Strings.localize("Skip"))
        // Home has been reached once the navigator is the destination and the banner pager exists.
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.navigatorFragment && all(top(), ViewPager2::class.java).isNotEmpty() })

        // Home's banner slider, scrolled to the personalize banner (the third served, page 4 of [B, C, A, B, C, A, B])
        val banners = all(top(), ViewPager2::class.java).first()
        // Jumps to position 4 without animation; the pause lets the pager lay it out, so its view
        // holder exists for the lookup below.
        banners.setCurrentItem(4, false)
        AppHarness.settle(300)
        // A ViewPager2's first child is its RecyclerView, and that view's holder at adapter
        // position 4 is the banner to tap.
        Ui.tap((banners.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(4)!!.itemView)
        assertTrue(AppHarness.settle { inWindow(Strings.localize("Quiz")) != null })
        tap(Strings.localize("Quiz"))

        // single choice: a tap answers and moves on
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.quizFragment && sees("What is your main health goal?") })
        AppHarness.show(activity, "quiz")
        // A single-choice tap answers the question and moves on without Next.
        tap("More energy")

        // number: Next with nothing typed is refused
        assertTrue(AppHarness.settle { sees("How old are you?") })
        AppHarness.show(activity, "quiz-back")
        Ui.seenText(top(), Strings.localize("Back"))
        tap(Strings.localize("Next"))
        // The empty number is refused with a toast and the page stays, so the value typed next
        // goes on the same page.
        assertEquals(Strings.localize("Please Enter name"), toast())
        Ui.type(field(), "30")
        tap(Strings.localize("Next"))

        // multiple choice: none chosen, then one too many
        assertTrue(AppHarness.settle { sees("Which of these describe you?") })
        tap(Strings.localize("Next"))
        assertEquals(Strings.localize("Please select an option."), toast())
        tap("I eat little fish")
        tap("I train often")
        tap("I am vegetarian")
        // A third choice is refused with the limit of 2 in the toast, which leaves two chosen for
        // Next.
        assertEquals("${Strings.localize("You can only select")} 2 ${Strings.localize("options")}", toast())
        tap(Strings.localize("Next"))

        // free text, the last page: the answers are posted and the results open
        assertTrue(AppHarness.settle { sees("Anything else we should know?") })
        val token = GlobalContext.get().get<SessionStore>().getToken()!!.accessToken
        // Before the answers are posted, the server's homepage has no suggestions section; after
        // the last Next it must have one.
        assertFalse(AccountHarness.get("homepage", token).contains("Suggested supplements for you"))
        // the notes page opens empty, not holding the age typed before
        assertEquals("", field().text.toString())
        AppHarness.show(activity, "quiz-notes")
        Ui.type(field(), "No allergies")
        tap(Strings.localize("Next"))
        // The last page's Next both posts the answers and opens the results in the collection
        // destination.
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.collectionFragment && sees(Strings.localize("Your Quiz Results")) })
        AppHarness.show(activity, "quiz-results")
        assertTrue(AccountHarness.get("homepage", token).contains("Suggested supplements for you"))

        // back from the results leaves the quiz for Home, where it was opened
        activity.onBackPressedDispatcher.onBackPressed()
        // Back from the results lands on the navigator, not on any quiz page.
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.navigatorFragment && sees("Popular Product") })
        AppHarness.show(activity, "quiz-results-back")
    }
}

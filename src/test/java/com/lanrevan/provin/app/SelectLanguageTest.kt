/*
 * Walks the first-run language and country screen. It waits for the countries to load, drags the
 * country carousel until Saudi Arabia is selected, picks the Arabic language and presses Continue.
 * It then checks that the session store holds both choices and that the activity restarted itself
 * with a new MainActivity intent. That intent is built and run to confirm the country survives the
 * restart and the onboarding texts appear. The drag sends raw touch events rather than scrolling
 * the view, so the carousel's own snapping decides the selection.
 */
package com.lanrevan.provin.app

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.prefs.SessionStore
import app.ui.card.CenteredCarousel
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import widgets.CountryItemView

/** Pick a language and a country on the first run; the country is stored, and a change of text direction restarts the app. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SelectLanguageTest {

    /** Provin starts Koin once per application; each test's application is a new one. */
    @After
    fun tearDown() = stopKoin()

    /** Drags [view] sideways by [dx] px with a slow finger (no fling), as a user moves the carousel. */
    private fun drag(view: View, dx: Int) {
        // Window coordinates, because the events go to the root view, whose origin is the
        // window's.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val t = SystemClock.uptimeMillis()
        // Every event shares the down time t; step n is stamped n × 60 ms after it.
        fun send(action: Int, step: Int, fx: Float) = view.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 60L, action, fx, y, 0))
        send(MotionEvent.ACTION_DOWN, 0, x)
        // For dx = -300, ten moves of -30 px follow the down, and the up comes at 660 ms: slow
        // enough that no fling starts.
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, step, x + dx * step / 10f)
        send(MotionEvent.ACTION_UP, 11, x + dx)
        // Gives the carousel time to snap and select after the finger lifts.
        AppHarness.settle(1500)
    }

    @Test
    fun pickingSaudiArabiaAndArabicStoresBothAndRestartsForTheNewDirection() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        val root = activity.window.decorView
        assertTrue(AppHarness.settle { Ui.sees(root, "Select language & country") })
        // single also proves that Continue is the only rounded button shown.
        val continueButton = AppHarness.shownViews(root).filterIsInstance<ProvinButton.RoundedButton>().single()
        assertTrue("Continue enabled once the countries loaded", AppHarness.settle { continueButton.isEnabled })

        // the carousel starts at the default country; a drag brings the next one, Saudi Arabia, to its centre
        val carousel = AccountHarness.find<CenteredCarousel>(root)!!
        val centre = { v: View -> IntArray(2).also { v.getLocationInWindow(it) }[0] + v.width / 2 }
        // Null while no item is selected or more than one is.
        val selected = { AccountHarness.all(carousel, CountryItemView::class.java).singleOrNull { it.isSelected }?.country?.englishName }
        assertTrue(AppHarness.settle { selected() == "Kuwait" })
        // The carousel repeats its countries, so the copy of Saudi Arabia nearest to the right of
        // the centre is taken and the drag runs leftward. For example, a carousel centre of 540
        // and a copy centred at 840 give dx = -300.
        val saudi = AccountHarness.all(carousel, CountryItemView::class.java)
            .filter { it.country?.englishName == "Saudi Arabia" && centre(it) > centre(carousel) }.minByOrNull { centre(it) }!!
        drag(carousel, centre(carousel) - centre(saudi))
        assertTrue(AppHarness.settle { selected() == "Saudi Arabia" })
        Ui.seen(AccountHarness.all(carousel, CountryItemView::class.java).single { it.isSelected }.languageText)
        AppHarness.show(activity, "select-language")

        Ui.tapText(root, "العربية")
        Ui.tap(continueButton)
        val store = get<SessionStore>(SessionStore::class.java)
        assertTrue(store.isLanguageSet())
        assertEquals("Saudi Arabia", store.getCountry()?.englishName)
        // Robolectric records the started intent without running it; the old activity must be
        // finishing.
        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        assertTrue(activity.isFinishing)

        // The restarted app goes on to onboarding, in the served Arabic texts, and keeps the country
        val restarted = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        assertTrue(AppHarness.settle(20000) { Ui.sees(restarted.window.decorView, "تخطي") })
        // The start of the restarted activity must leave the chosen country in place.
        assertEquals("Saudi Arabia", store.getCountry()?.englishName)
    }
}

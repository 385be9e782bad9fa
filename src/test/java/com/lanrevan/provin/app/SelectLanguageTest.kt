package com.lanrevan.provin.app

import app.language2.LanguageManager
import app.prefs.SessionStore
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import com.lanrevan.provin.presentation.ui.screen.selectlangueage.SelectLanguageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** J2: pick a language and a country on the first run; a change of text direction restarts the app. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SelectLanguageTest {

    /** Provin starts Koin once per application; each test's application is a new one. */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun choosingTheOtherLanguageStoresItAndRestartsForTheNewDirection() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        val view = findView(activity)
        assertTrue("Select language & country" in AppHarness.visibleTexts(view))
        assertTrue("Continue enabled once the countries loaded", AppHarness.settle(10000) { view.continueButton.isEnabled })

        val languages: LanguageManager = get(LanguageManager::class.java)
        val before = languages.currentLanguage!!
        val other = languages.getLanguages().indexOfFirst { it.identifier != before.identifier }
        (view.recyclerView.adapter as SelectLanguageView.LanguageAdapter).onItemAttached(other)
        view.continueButton.performClick()
        AppHarness.settle(1000)

        val after = languages.currentLanguage!!
        assertNotEquals(before.identifier, after.identifier)
        assertTrue(get<SessionStore>(SessionStore::class.java).isLanguageSet())
        assertNotEquals(before.isRtl, after.isRtl)
        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        assertTrue(activity.isFinishing)

        // The restarted app goes on to onboarding, in the served Arabic texts
        val restarted = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        assertTrue(AppHarness.settle(20000) { "تخطي" in AppHarness.visibleTexts(restarted.window.decorView) })
    }

    private fun findView(activity: MainActivity): SelectLanguageView {
        fun walk(v: android.view.View): SelectLanguageView? = when (v) {
            is SelectLanguageView -> v
            is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { walk(v.getChildAt(it)) }
            else -> null
        }
        return walk(activity.window.decorView)!!
    }
}

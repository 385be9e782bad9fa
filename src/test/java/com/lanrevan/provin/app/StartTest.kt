/*
 * Cold-starts the main activity on a first run and follows it from the splash fragment to the
 * language screen. It checks the synced default country and that every part of the language screen
 * is seen. A fragment lifecycle callback, registered before the activity is set up, catches the
 * splash fragment's view and screenshots it at that moment. The destination is polled through
 * settle, because the route is chosen only after the asynchronous sync.
 */
package com.lanrevan.provin.app

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.findNavController
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import com.lanrevan.provin.presentation.ui.screen.splashscreen.SplashScreenFragment
import app.prefs.SessionStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.koin.java.KoinJavaComponent.get
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start: Provin and MainActivity come up from the manifest, the SDK data arrives from the
 * stand-in server, the splash screen syncs and, on a first run, routes to language selection.
 * This is also the start command (README): it prints what each screen shows and writes a PNG, and
 * checks that the language screen's title, languages, countries and Continue are seen at phone size.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    /** Provin starts Koin once per application; each test's application is a new one. */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun firstRunRoutesFromSplashToLanguageSelection() {
        // Sets the base URL before the activity starts, so its first requests reach the local
        // server.
        AppHarness.start()
        // Built but not yet created, so the callback below is in place before any fragment exists.
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        var splashShown = false
        // With recursive set to true, fragments in child managers are reported too, such as those
        // inside the navigation host.
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: android.os.Bundle?) {
                if (f is SplashScreenFragment) {
                    splashShown = true
                    AppHarness.show(controller.get(), "splash")
                }
            }
        }, true)
        val activity = controller.setup().get()
        val destination = {
            runCatching { activity.findNavController(R.id.root_view_container).currentDestination?.id }.getOrNull()
        }
        assertTrue("routed to language selection", AppHarness.settle(30000) { destination() == R.id.selectLanguageFragment })
        assertTrue("splash shown first", splashShown)
        // Not asserted here; the next line fails with a clearer message if no country arrives.
        AppHarness.settle { get<SessionStore>(SessionStore::class.java).getCountry() != null }
        assertEquals("the synced default country is saved", "KD", get<SessionStore>(SessionStore::class.java).getCountry()?.currency)
        // With no condition, settle idles the whole 1.5 s and returns false, which lets the images
        // and carousel finish before the screenshot.
        AppHarness.settle(1500)
        AppHarness.show(activity, "start")

        // The language screen is seen whole at phone size: title, languages, countries and Continue
        val root = activity.window.decorView
        Ui.seenText(root, "Select language & country")
        Ui.seenText(root, "English")
        Ui.seenText(root, "العربية")
        // Countries are checked with seenSomewhere, because a single copy may lie outside the
        // window.
        for (country in listOf("Kuwait", "Saudi Arabia", "United Arab Emirates")) {
            assertTrue("$country seen in the carousel", seenSomewhere(root, country))
        }
        Ui.seenText(root, "Continue")
    }

    /** The carousel repeats its countries, some copies outside the window: one copy of [text] must be seen. */
    private fun seenSomewhere(root: View, text: String) = AppHarness.shownViews(root).filterIsInstance<TextView>()
        .filter { it.text.toString() == text }
        .any { runCatching { Ui.seen(it) }.isSuccess }
}

/*
 * Signs in through the profile route, taps My Addresses, and expects the addresses destination to
 * be reached with no sign-in sheet seen on top.
 */
package com.lanrevan.provin.base

import com.lanrevan.provin.R
import com.lanrevan.provin.account.ProfileRoute
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The base fragment's ensureUserLogin: with a private (signed-in) token a profile entry opens at once, without the login sheet. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EnsureUserLoginTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aSignedInUserGoesStraightToTheEntry() {
        val activity = ProfileRoute.profile("ensure@example.com")
        ProfileRoute.scrollAndTap(activity.window.decorView, "My Addresses")
        // Polled, because navigation completes on the main looper after the tap.
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.addressesFragment })
        // The sign-in sheet's greeting must not be seen on ProfileRoute.top().
        assertFalse(Ui.sees(ProfileRoute.top(), "Welcome Back!"))
    }
}

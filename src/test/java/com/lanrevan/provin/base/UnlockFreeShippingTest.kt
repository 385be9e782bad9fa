package com.lanrevan.provin.base

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanrevan.provin.R
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.presentation.ui.architecture.BaseFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The free-shipping sheet measures a price against the threshold the start stored from user/sync. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UnlockFreeShippingTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun showsWhatIsLeftBelowTheThresholdAndUnlockedAtIt() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        val screen = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
            .first { it is BaseFragment } as BaseFragment
        assertTrue(AppHarness.settle { screen.userSession.getFreeShippingUnlock() != null })
        val threshold = screen.userSession.getFreeShippingUnlock()!!.toDouble()

        screen.showUnlockFreeShipping(threshold - 1)
        AppHarness.settle(500)
        assertTrue(texts().any { it.endsWith("left to unlock free shipping") })

        screen.showUnlockFreeShipping(threshold)
        AppHarness.settle(500)
        assertTrue("Enjoy your shopping!" in texts())
    }

    private fun texts(): List<String> = all(ShadowDialog.getLatestDialog().window!!.decorView)

    private fun all(v: View): List<String> =
        (if (v is TextView) listOf(v.text.toString()) else emptyList()) +
            if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
}

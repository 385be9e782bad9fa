/*
 * Runs the update check from app start against a server told to serve an update, then follows the
 * dialog through Update, Later and the next check. The checker is a single instance held in
 * UpdateChecker.instance, so the test disposes and clears any earlier one before starting.
 * tearDown turns the served update off again and stops Koin, so later tests start with no update
 * served.
 */
package com.lanrevan.provin.update

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import app.update.UpdateChecker
import com.lanrevan.provin.R
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The in-house SDK's update check: started where the SDK's start finishes, it shows the served update. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UpdateCheckTest {

    @After
    fun tearDown() {
        AppHarness.server.setUpdate(false, true, 0, false, "", "", "")
        stopKoin()
    }

    @Test
    fun aShowOnceUpdateShowsFromTheStartOpensItsActionAndIsNotShownAgain() {
        // the checker is the process's one; an earlier test's would go on polling for its own application
        UpdateChecker.instance?.observer?.dispose()
        UpdateChecker.instance = null
        // start() returns the server, which is told to serve an update with the given title,
        // message and action link; the dialog below is found by that title.
        AppHarness.start().setUpdate(true, true, 7, false, "A new version", "Version 2 is out.", "https://example.com/provin")

        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        // The dialog is found by its title among the window roots, with up to 15000 ms allowed for
        // the check to run after launch.
        assertTrue("update dialog shown", AppHarness.settle(15000) { dialog() != null })
        val dialog = dialog()!!
        Ui.seenText(dialog, "A new version")
        Ui.seenText(dialog, "Version 2 is out.")
        png(dialog, "update-dialog")

        Ui.tapText(dialog, "Update")
        // Update must start an ACTION_VIEW on the served link; Robolectric records it as the
        // activity's next started activity rather than opening it.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/provin", opened.dataString)
        assertNotNull("the dialog stays after Update", dialog())

        Ui.tapText(dialog, "Later")
        assertTrue(AppHarness.settle(3000) { dialog() == null })
        // the next check gets the same update, whose id is now saved
        val checks = AppHarness.server.startupChecks()
        assertTrue("checked again", AppHarness.settle(15000) { AppHarness.server.startupChecks() > checks })
        AppHarness.settle(1500)
        assertNull("not shown again", dialog())
    }

    private fun dialog(): View? = AppHarness.windowRoots().lastOrNull { it.isShown && "A new version" in AppHarness.visibleTexts(it) }

    private fun png(root: View, name: String) {
        // createBitmap throws on a zero width or height, so the root must already be laid out.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The image is written under target/screens relative to the working directory, and the
        // folder is created if absent; PNG ignores the quality value of 100.
        File("target/screens").apply { mkdirs() }.resolve("$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

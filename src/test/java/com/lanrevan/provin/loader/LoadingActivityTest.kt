/*
 * Runs LoadingActivity through a subclass that records when, and with what flag, it would resume.
 * The first test points the app at a port nothing answers on, expects the Retry state, then starts
 * the harness and retries until the SDK data loads. The second watches the title text during a
 * fresh download for its percentages. Both set the application context and main handler before
 * anything else runs.
 */
package com.lanrevan.provin.loader

import android.os.Handler
import android.os.Looper
import android.view.View
import app.BaseApplication
import app.icon.ResourceRepository
import app.loader2.LoadingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.lanrevan.provin.app.Ui
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer
import com.lanrevan.provin.app.AppHarness

/** The start waits for the SDK's configuration, localizations and essential resources, and offers Retry when they can't be had. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LoadingActivityTest {
  class StartActivity : LoadingActivity() {
    /**
     * Null until lanrevanResumeActivity is called, so a non-null value marks that the activity
     * resumed.
     */
    var resumedWithAds: Boolean? = null
    override fun lanrevanResumeActivity(hasAds: Boolean) {
      resumedWithAds = hasAds
    }
  }

  /**
   * Pumps the main looper every 20 ms for up to 15 s, and returns done() once more at the end, so
   * a condition met on the last pass still counts.
   */
  private fun settle(done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 15_000
    while (!done() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(20)
    }
    return done()
  }

  @Test
  fun resumesOnlyAfterTheSdkDataArrivesAndRetriesAfterAFailure() {
    BaseApplication.appContext = RuntimeEnvironment.getApplication()
    BaseApplication.mainHandler = Handler(Looper.getMainLooper())
    // a server that was there and is gone: nothing answers on its port
    val gone = StandInServer.start()
    System.setProperty("provin.baseUrl", gone.baseUrl())
    gone.stop()

    val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
    assertTrue(settle { activity.retryButton.visibility == View.VISIBLE })
    assertNull(activity.resumedWithAds)
    // The progress bar is hidden once Retry is offered.
    assertEquals(View.INVISIBLE, activity.progressBar.visibility)

    AppHarness.start()
    Ui.tap(activity.retryButton)
    // Retry hides itself at once, before the looper is pumped.
    assertEquals(View.INVISIBLE, activity.retryButton.visibility)
    assertTrue(settle { activity.resumedWithAds != null })
    assertEquals(true, activity.resumedWithAds)
    // every essential resource was downloaded and matched its served checksum
    val index = ResourceRepository.getInstance().index
    assertTrue(index.resources.isNotEmpty())
    assertTrue(index.isValid())
  }

  @Test
  fun downloadProgressShowsEachFilesShareOfItsBytes() {
    BaseApplication.appContext = RuntimeEnvironment.getApplication()
    BaseApplication.mainHandler = Handler(Looper.getMainLooper())
    // Cleared so the activity fetches through a new repository rather than one already holding an
    // index.
    ResourceRepository.instance = null
    AppHarness.start()
    val controller = Robolectric.buildActivity(StartActivity::class.java).create()
    val shown = mutableListOf<String>()
    // The watcher is attached after create but before start and resume, so every title set during
    // the download is captured.
    controller.get().titleView.addTextChangedListener(object : android.text.TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
      override fun afterTextChanged(s: android.text.Editable) { shown += s.toString() }
    })
    controller.start().resume()
    assertTrue(settle { controller.get().resumedWithAds != null })
    // Keeps only texts of the form "Downloading: N%", as numbers.
    val percents = shown.mapNotNull { Regex("Downloading: (\\d+)%").find(it)?.groupValues?.get(1)?.toInt() }
    assertTrue("downloads shown: $shown", percents.isNotEmpty())
    assertTrue("every share at most 100%: $percents", percents.all { it <= 100 })
  }
}

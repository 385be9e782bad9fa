/*
 * Fetches the localizations before each test, then switches language through LanguageManagerImpl
 * and reads texts through Strings, checking the fallback for a missing key, a switched translation
 * and the text direction.
 */
package com.lanrevan.provin.localization

import android.os.Handler
import android.os.Looper
import app.BaseApplication
import app.language2.LanguageManager
import app.language2.LanguageManagerImpl
import localization.LocalizationManager
import localization.Strings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.lanrevan.provin.app.AppHarness

/** Every screen's texts come from the lookup over the localizations the SDK fetches at start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StringsTest {
  private val languages = LanguageManagerImpl()

  @Before
  fun fetchServedLocalizations() {
    AppHarness.start()
    BaseApplication.appContext = RuntimeEnvironment.getApplication()
    BaseApplication.mainHandler = Handler(Looper.getMainLooper())
    // The error callback stores the failure and the completion callback sets done; the loop pumps
    // the main looper every 5 ms for up to 10 s.
    var done = false
    var failure: Throwable? = null
    LocalizationManager.getInstance().fetchLocalizations().subscribe({}, { failure = it as Throwable }, { done = true })
    val deadline = System.currentTimeMillis() + 10_000
    while (!done && failure == null && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(5)
    }
    // A failure is rethrown so its cause shows; a timeout fails on assertTrue(done).
    failure?.let { throw it }
    assertTrue(done)
  }


  /**
   * first throws if no served language has that identifier.
   */
  private fun select(id: String) = languages.setLanguage(languages.getLanguages().first { it.identifier == id })

  @Test
  fun missingKeyFallsBackToItselfAndIsQueuedForDump() {
    select("en")
    assertEquals("No such text here", Strings.localize("No such text here"))
    assertTrue(LocalizationManager.getInstance().dirtyKeys.containsKey("No such text here"))
  }

  @Test
  fun languageSwitchChangesServedTexts() {
    select("en")
    assertEquals("Cancel", Strings.translate("Cancel"))
    select("ar")
    assertEquals("إلغاء", Strings.translate("Cancel"))
    // currentLanguage follows the last setLanguage.
    assertEquals("ar", languages.currentLanguage?.identifier)
  }

  @Test
  fun directionFollowsTheServedLanguage() {
    select("en")
    assertFalse(languages.isRtl())
    select("ar")
    assertTrue(languages.isRtl())
    // Both the manager's isRtl and the current language's flag agree once Arabic is selected.
    assertTrue(languages.currentLanguage!!.isRtl)
  }
}

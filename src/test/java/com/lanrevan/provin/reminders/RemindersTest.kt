package com.lanrevan.provin.reminders

import android.graphics.Rect
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import app.prefs.SessionStore
import com.google.gson.JsonParser
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.addresses.AccountHarness.all
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.shell.CategoryTabTest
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

/**
 * J35 and J36 from the app's start by taps: the profile's Reminders row, supplements added (once refused), taken and
 * removed; the alarm editor's back arrow saves nothing, and time, repeat and snooze are saved with Done.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RemindersTest {

    @After
    fun tearDown() = stopKoin()

    private fun top() = AppHarness.windowRoots().last()

    private fun shown(text: String, root: View = top()): TextView? = AppHarness.shownViews(root).filterIsInstance<TextView>()
        .firstOrNull { it.text.toString() == text && Rect().let { r -> it.getGlobalVisibleRect(r) && !r.isEmpty } }

    private fun sees(text: String) = shown(text)?.let { runCatching { Ui.seen(it) }.isSuccess } == true

    /** Taps the row (the clickable view) that holds the label [text], scrolled into the window first. */
    private fun tapRow(text: String, root: View = top()) {
        assertTrue("no \"$text\" in ${AppHarness.visibleTexts(root)}", AppHarness.settle { AppHarness.shownViews(root).any { it is TextView && it.text.toString() == text } })
        val label = AppHarness.shownViews(root).first { it is TextView && it.text.toString() == text }
        generateSequence(label.parent) { it.parent }.filterIsInstance<ScrollView>().firstOrNull()?.let { scroll ->
            scroll.scrollTo(0, IntArray(2).also { label.getLocationInWindow(it) }[1] - IntArray(2).also { scroll.getLocationInWindow(it) }[1] + scroll.scrollY - scroll.height / 2)
            AppHarness.settle(300)
        }
        Ui.tap(generateSequence(label) { it.parent as? View }.first { it.isClickable })
    }

    private fun token() = GlobalContext.get().get<SessionStore>().getToken()!!.accessToken
    private fun served() = JsonParser.parseString(AccountHarness.get("user/reminder", token())).asJsonObject["data"].asJsonObject
    private fun morning() = served()["alarm"].asJsonObject["morning"].asJsonObject
    private fun todaysPlans() = served()["calendar"].asJsonArray.map { it.asJsonObject }.first { it["isToday"].asBoolean }

    @Test
    fun supplementsAreAddedTakenAndRemovedAndTheAlarmIsEditedAndSavedWithDone() {
        val activity = AccountHarness.loggedIn(AppHarness.launchMain(R.id.selectLanguageFragment), "remind@example.com")
        CategoryTabTest.openTabs(activity)
        CategoryTabTest.tapTab(activity, 3)
        tapRow(Strings.localize("Reminders"), activity.window.decorView)
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.reminderListFragment && sees(Strings.localize("Create a plan")) })

        // J35: the add sheet with nothing checked shows the server's refusal and stays open with its list
        Ui.tap(shown(Strings.localize("Create a plan"))!!)
        assertTrue(AppHarness.settle { sees("Vitamin D3 1000 IU") })
        val sheet = top()
        val add = { AppHarness.shownViews(sheet).filterIsInstance<TextView>().first { it.text.endsWith(Strings.localize("Items")) } }
        Ui.tap(add())
        assertTrue(AppHarness.settle { ShadowToast.getTextOfLatestToast() == "Please select at least an option" })
        assertTrue(top() === sheet && sees("Vitamin D3 1000 IU"))
        tapRow("Vitamin D3 1000 IU")
        tapRow("Magnesium Glycinate")
        assertTrue(add().text.contains("(2)"))
        Ui.tap(add())
        // the sheet closes and the list shows both, each under its part of the day
        assertTrue(AppHarness.settle { top() !== sheet && sees("Vitamin D3 1000 IU · 1 capsule") && sees("Magnesium Glycinate · 2 capsule") })
        AppHarness.show(activity, "reminders")

        // one taken from its detail sheet, the other removed after its confirm
        tapRow("Magnesium Glycinate · 2 capsule")
        assertTrue(AppHarness.settle { sees("I Take My Supps") })
        Ui.tap(shown("I Take My Supps")!!)
        assertTrue(AppHarness.settle { todaysPlans()["night"].asJsonArray.all { it.asJsonObject["isTaken"].asBoolean } })
        Ui.tap(shown(Strings.localize("Remove"))!!)
        assertTrue(AppHarness.settle { sees("Remove this supplement from your reminders?") })
        Ui.tap(shown(Strings.localize("Remove"))!!)
        assertTrue(AppHarness.settle { !AppHarness.visibleTexts(activity.window.decorView).contains("Magnesium Glycinate · 2 capsule") && sees("Vitamin D3 1000 IU · 1 capsule") })

        // J36: the editor opens on the served time; the back arrow leaves it unsaved
        Ui.tap(shown("08:00 AM")!!)
        assertTrue(AppHarness.settle { sees(Strings.localize("Edit Alarm")) && sees("8") && sees("00") })
        Ui.tap(shown("PM")!!)
        Ui.tap(all(top(), IconView::class.java).first { it.isShown })
        AppHarness.settle(1000)
        assertEquals(8, morning()["hour"].asInt)

        // time, repeat and snooze changed and saved with Done
        Ui.tap(shown("08:00 AM", activity.window.decorView)!!)
        assertTrue(AppHarness.settle { sees(Strings.localize("Edit Alarm")) })
        val editor = top()
        Ui.tap(shown("PM")!!)
        tapRow(Strings.localize("Repeat"))
        assertTrue(AppHarness.settle { top() !== editor && sees("Su") })
        Ui.tap(shown("Su")!!)
        Ui.tap(shown("Mo")!!)
        Ui.tap(all(top(), IconView::class.java).first { it.isShown })
        assertTrue(AppHarness.settle { top() === editor })
        tapRow(Strings.localize("Snooze"))
        val tenMinutes = "10 " + Strings.localize("minutes")
        assertTrue(AppHarness.settle { top() !== editor && sees(tenMinutes) })
        // a choice closes the snooze sheet
        tapRow(tenMinutes)
        assertTrue(AppHarness.settle { top() === editor && sees(tenMinutes) })
        Ui.tap(shown(Strings.localize("Done"))!!)
        assertTrue(AppHarness.settle { morning()["hour"].asInt == 8 && morning()["AmPm"].asString == "PM" })
        assertEquals(10, morning()["snooze"].asInt)
        assertEquals(setOf("Tue", "Wed", "Thu", "Fri", "Sat"), morning()["repeat"].asJsonArray.map { it.asString }.toSet())
        assertTrue(AppHarness.settle { sees("08:00 PM") })
    }
}

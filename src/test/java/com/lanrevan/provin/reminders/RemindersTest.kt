/*
 * Covers reminders end to end by taps from the profile, checking both the screens and the server's
 * saved state after each step. Each test opens the profile for its own account through
 * ProfileRoute. It reads the server's reminder data through helpers that parse the user/reminder
 * response with Gson on every call. View lookups search the top window and keep only views with a
 * non-empty visible rectangle, and tapRow scrolls a row into the middle of its ScrollView before
 * tapping it. The alarm test takes the alarm from Robolectric's AlarmManager shadow, advances the
 * clock and fires it, then starts each resulting intent itself as the system would.
 */
package com.lanrevan.provin.reminders

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView
import app.prefs.SessionStore
import app.slide.SlideToActView
import com.google.gson.JsonParser
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.addresses.AccountHarness.all
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import com.lanrevan.provin.account.ProfileRoute
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Locale

/**
 * From the app's start by taps: the profile's Reminders row, supplements added (once refused), taken and
 * removed; the alarm editor's back arrow saves nothing, and time, repeat and snooze are saved with Done; the alarm the
 * list schedules rings through AlarmReceiver when the host's clock reaches it, and sliding its screen marks its plan taken.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RemindersTest {

    /**
     * Every test starts Koin through its launch; stopping it frees the global context for the next
     * test.
     */
    @After
    fun tearDown() = stopKoin()

    private fun top() = AppHarness.windowRoots().last()

    /**
     * Only text views with a non-empty visible rectangle count, so labels scrolled or paged out of
     * the window are passed over; the default root is the top window.
     */
    private fun shown(text: String, root: View = top()): TextView? = AppHarness.shownViews(root).filterIsInstance<TextView>()
        .firstOrNull { it.text.toString() == text && Rect().let { r -> it.getGlobalVisibleRect(r) && !r.isEmpty } }

    /**
     * A missing label gives null, which the comparison with true turns into false, so this can be
     * polled inside settle.
     */
    private fun sees(text: String) = shown(text)?.let { runCatching { Ui.seen(it) }.isSuccess } == true

    /** Taps the row (the clickable view) that holds the label [text], scrolled into the window first. */
    private fun tapRow(text: String, root: View = top()) {
        // Waits for the label among the root's shown views, visible or not, and fails with the
        // list of visible texts.
        assertTrue("no \"$text\" in ${AppHarness.visibleTexts(root)}", AppHarness.settle { AppHarness.shownViews(root).any { it is TextView && it.text.toString() == text } })
        val label = AppHarness.shownViews(root).first { it is TextView && it.text.toString() == text }
        // When the label sits in a ScrollView, it is scrolled to the middle of that view: with the
        // label at window y 900, the scroll view at 100, scrollY 0 and a height of 1000, scrollTo
        // gets 900 - 100 + 0 - 500 = 300, which moves the label to 600, the scroll view's center.
        generateSequence(label.parent) { it.parent }.filterIsInstance<ScrollView>().firstOrNull()?.let { scroll ->
            scroll.scrollTo(0, IntArray(2).also { label.getLocationInWindow(it) }[1] - IntArray(2).also { scroll.getLocationInWindow(it) }[1] + scroll.scrollY - scroll.height / 2)
            // The pause lets the scroll take effect before the tap.
            AppHarness.settle(300)
        }
        // Walks from the label up through its view parents to the first clickable one, which may
        // be the label itself; the walk ends at the root, and first throws if nothing is
        // clickable.
        Ui.tap(generateSequence(label) { it.parent as? View }.first { it.isClickable })
    }

    private fun token() = GlobalContext.get().get<SessionStore>().getToken()!!.accessToken
    /**
     * The data object of the signed-in user's reminder response, fetched and parsed fresh on each
     * call so that polls see new server state.
     */
    private fun served() = JsonParser.parseString(AccountHarness.get("user/reminder", token())).asJsonObject["data"].asJsonObject
    private fun morning() = served()["alarm"].asJsonObject["morning"].asJsonObject
    /**
     * The calendar day flagged isToday; first throws if the served week has none.
     */
    private fun todaysPlans() = served()["calendar"].asJsonArray.map { it.asJsonObject }.first { it["isToday"].asBoolean }

    /** On a phone set to Arabic (AM and PM written otherwise), the list with a supplement opens, shows it and schedules its alarm. */
    @Test
    fun theListOpensOnAPhoneSetToArabic() {
        val activity = ProfileRoute.profile("arabicphone@example.com")
        // Adds product 1 on the server, so the list has a supplement and an alarm to schedule.
        AccountHarness.post("user/reminder/new", token(), """{"products":[1]}""")
        // next week's calendar: its alarms lie ahead whatever the day and hour
        assertTrue(AppHarness.server.nextReminderWeek("arabicphone@example.com"))
        val phone = Locale.getDefault()
        // The default locale is Arabic only while the list opens, and finally puts the phone's own
        // locale back for later tests.
        Locale.setDefault(Locale("ar"))
        try {
            tapRow(Strings.localize("Reminders"), activity.window.decorView)
            val alarms = shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
            // Passes once the row shows and at least one alarm has been scheduled under this
            // locale.
            assertTrue(AppHarness.settle { sees("Vitamin D3 1000 IU · 1 capsule") && alarms.scheduledAlarms.isNotEmpty() })
        } finally {
            Locale.setDefault(phone)
        }
    }

    @Test
    fun supplementsAreAddedTakenAndRemovedAndTheAlarmIsEditedAndSavedWithDone() {
        val activity = ProfileRoute.profile("remind@example.com")
        tapRow(Strings.localize("Reminders"), activity.window.decorView)
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.reminderListFragment && sees(Strings.localize("Create a plan")) })

        // The add sheet with nothing checked shows the server's refusal and stays open with its list
        Ui.tap(shown(Strings.localize("Create a plan"))!!)
        assertTrue(AppHarness.settle { sees("Vitamin D3 1000 IU") })
        val sheet = top()
        // Looked up again on every call because the button's text changes with the count, as the
        // (2) check shows; the button is the text ending with the Items label.
        val add = { AppHarness.shownViews(sheet).filterIsInstance<TextView>().first { it.text.endsWith(Strings.localize("Items")) } }
        Ui.tap(add())
        // Adding with nothing checked is refused, and the server's message shows in a toast.
        assertTrue(AppHarness.settle { ShadowToast.getTextOfLatestToast() == "Please select at least an option" })
        // The identity check shows the same window is still on top, so the sheet did not close.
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
        // The detail's take button must mark every night plan of today as taken on the server.
        assertTrue(AppHarness.settle { todaysPlans()["night"].asJsonArray.all { it.asJsonObject["isTaken"].asBoolean } })
        Ui.tap(shown(Strings.localize("Remove"))!!)
        assertTrue(AppHarness.settle { sees("Remove this supplement from your reminders?") })
        // The confirm dialog's button has the same label, so this second Remove tap confirms.
        Ui.tap(shown(Strings.localize("Remove"))!!)
        assertTrue(AppHarness.settle { !AppHarness.visibleTexts(activity.window.decorView).contains("Magnesium Glycinate · 2 capsule") && sees("Vitamin D3 1000 IU · 1 capsule") })

        // The editor opens on the served time; the back arrow leaves it unsaved
        Ui.tap(shown("08:00 AM")!!)
        assertTrue(AppHarness.settle { sees(Strings.localize("Edit Alarm")) && sees("8") && sees("00") })
        Ui.tap(shown("PM")!!)
        // The first shown IconView in the editor is its back arrow.
        Ui.tap(all(top(), IconView::class.java).first { it.isShown })
        // A fixed pause gives any save time to reach the server before the hour is read.
        AppHarness.settle(1000)
        // The hour is still 8, so the PM picked before the arrow was not saved.
        assertEquals(8, morning()["hour"].asInt)

        // time, repeat and snooze changed and saved with Done
        Ui.tap(shown("08:00 AM", activity.window.decorView)!!)
        assertTrue(AppHarness.settle { sees(Strings.localize("Edit Alarm")) })
        val editor = top()
        Ui.tap(shown("PM")!!)
        tapRow(Strings.localize("Repeat"))
        assertTrue(AppHarness.settle { top() !== editor && sees("Su") })
        // The repeat set saved below lacks Sunday and Monday, so these two taps turn them off.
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
        // Hours are saved on a 12-hour clock with a separate AM or PM, so 8 PM is stored as hour 8
        // with PM rather than 20.
        assertTrue(AppHarness.settle { morning()["hour"].asInt == 8 && morning()["AmPm"].asString == "PM" })
        assertEquals(10, morning()["snooze"].asInt)
        assertEquals(setOf("Tue", "Wed", "Thu", "Fri", "Sat"), morning()["repeat"].asJsonArray.map { it.asString }.toSet())
        assertTrue(AppHarness.settle { sees("08:00 PM") })

        // the noon alarm opens on 12:30 PM and Done keeps 12 PM
        Ui.tap(shown("12:30 PM", activity.window.decorView)!!)
        assertTrue(AppHarness.settle { sees(Strings.localize("Edit Alarm")) && sees("12") && sees("30") })
        Ui.tap(shown(Strings.localize("Done"))!!)
        assertTrue(AppHarness.settle { served()["alarm"].asJsonObject["noon"].asJsonObject.let { it["hour"].asInt == 12 && it["AmPm"].asString == "PM" } })

        // set to 12:30 AM with the picker's AM, it reopens on 12:30 AM and Done keeps 12 AM
        Ui.tap(shown("12:30 PM", activity.window.decorView)!!)
        assertTrue(AppHarness.settle { sees(Strings.localize("Edit Alarm")) })
        // Choosing AM turns the noon alarm into 12:30 AM, which must be saved as hour 12 with AM,
        // not hour 0.
        Ui.tap(shown("AM")!!)
        Ui.tap(shown(Strings.localize("Done"))!!)
        assertTrue(AppHarness.settle { sees("12:30 AM") })
        Ui.tap(shown("12:30 AM", activity.window.decorView)!!)
        // On reopening, the editor must show 12 and 30 with its AM radio checked, so what was
        // saved is read back.
        assertTrue(AppHarness.settle { sees(Strings.localize("Edit Alarm")) && sees("12") && sees("30") && (shown("AM") as RadioButton).isChecked })
        AppHarness.show(activity, "alarm-12am-reopened")
        Ui.tap(shown(Strings.localize("Done"))!!)
        assertTrue(AppHarness.settle { served()["alarm"].asJsonObject["noon"].asJsonObject.let { it["hour"].asInt == 12 && it["AmPm"].asString == "AM" } && sees("12:30 AM") })
    }

    /**
     * A supplement added by taps gets its alarm scheduled; the host's clock is advanced to it and AlarmManager
     * sends it to AlarmReceiver, which starts MainActivity on the alarm link; the host starts that activity as the
     * system would, and a drag across the slider marks the alarm's plan taken, no other.
     */
    @Test
    fun theScheduledAlarmOpensTheAlarmScreenAndSlidingMarksItsPlanTaken() {
        val app = RuntimeEnvironment.getApplication()
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val activity = ProfileRoute.profile("alarm@example.com")
        // the calendar served is next week's, whose alarms all lie ahead whatever the day and hour (this week's night
        // alarms are all past late on a Friday)
        assertTrue(AppHarness.server.nextReminderWeek("alarm@example.com"))
        tapRow(Strings.localize("Reminders"), activity.window.decorView)
        assertTrue(AppHarness.settle { sees(Strings.localize("Create a plan")) })
        Ui.tap(shown(Strings.localize("Create a plan"))!!)
        assertTrue(AppHarness.settle { sees("Magnesium Glycinate") })
        val sheet = top()
        tapRow("Magnesium Glycinate")
        Ui.tap(AppHarness.shownViews(sheet).filterIsInstance<TextView>().first { it.text.endsWith(Strings.localize("Items")) })
        // Adding one supplement both lists it and schedules an alarm.
        assertTrue(AppHarness.settle { sees("Magnesium Glycinate · 2 capsule") && alarms.scheduledAlarms.isNotEmpty() })

        // the next alarm (next Saturday's night, 21:00) carries its day's plan; the host's clock advances to it and
        // AlarmManager sends it
        val next = alarms.scheduledAlarms.minByOrNull { it.triggerAtTime }!!
        // The pending intent's saved intent carries the alarm as JSON in its alarm extra; its
        // plans must hold exactly one, and that plan's id is the one expected to be taken.
        val plan = JsonParser.parseString(shadowOf(next.operation).savedIntent.getStringExtra("alarm")).asJsonObject["plans"].asJsonArray.single().asJsonObject["id"].asInt
        // Nothing has been started yet, so the activity read after firing comes from the alarm.
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
        // Advances the clock by the gap to the trigger, floored at zero: a trigger 5000 ms ahead
        // advances 5000 ms, and one already 300 ms past advances 0 instead of a negative duration.
        ShadowSystemClock.advanceBy(Duration.ofMillis((next.triggerAtTime - System.currentTimeMillis()).coerceAtLeast(0)))
        // Sends the alarm's pending intent; idling the main looper then runs the receiver.
        alarms.fireAlarm(next)
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals("provinapp://alarm", started?.dataString)
        // Robolectric only records started activities, so the test builds MainActivity itself from
        // the recorded intent.
        var screen = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        // Navigation opens a deep link that came with NEW_TASK again in a cleared task and finishes this activity; the
        // host starts that intent as the system would
        assertTrue(AppHarness.settle { screen.isFinishing })
        val again = shadowOf(app).nextStartedActivity
        // Only the CLEAR_TASK bit is compared, so any other flags on the intent do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, again.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        screen = Robolectric.buildActivity(MainActivity::class.java, again).setup().get()
        // A longer wait than the other steps use, until the notification destination shows the
        // slider.
        assertTrue(AppHarness.settle(30000) { AppHarness.destination(screen) == R.id.notificationFragment && AccountHarness.find<SlideToActView>(screen.window.decorView)?.isShown == true })
        AppHarness.show(screen, "alarm-screen")

        val slider = AccountHarness.find<SlideToActView>(screen.window.decorView)!!
        drag(slider)
        // taken covers the whole week, so a list of exactly this one id means the slide marked
        // this plan and no other.
        assertTrue(AppHarness.settle { taken() == listOf(plan) })
    }

    /**
     * The ids of every taken plan across all calendar days and all four parts of each day.
     */
    private fun taken() = served()["calendar"].asJsonArray.flatMap { day -> listOf("morning", "noon", "afternoon", "night")
        .flatMap { day.asJsonObject[it].asJsonArray.map { p -> p.asJsonObject } } }.filter { it["isTaken"].asBoolean }.map { it["id"].asInt }

    /** A finger's drag across [slider] from its thumb (the left end) to its right end, in the window's touches. */
    private fun drag(slider: View) {
        val box = Rect()
        // The drag is made of window coordinates, so a slider outside the window fails here rather
        // than receiving no touches.
        assertTrue("the slider lies outside its window", slider.isShown && slider.getGlobalVisibleRect(box) && box.width() > 0 && box.height() > 0)
        val root = slider.rootView
        val y = box.exactCenterY()
        // The start point lies half the height in from the left edge, where the thumb is.
        val from = box.left + box.height() / 2f
        val time = SystemClock.uptimeMillis()
        // Events go to the root view, so the window's normal dispatch routes them to the slider as
        // it would a finger's touch.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0))
        for (step in 1..10) {
            // Ten moves 20 ms apart, each a tenth of the way to the last pixel inside the box:
            // with left 40, height 80 and right 680, the start is 80 and step 5 lands at 80 + 599
            // * 5 / 10 = 379.5.
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, from + (box.right - 1 - from) * step / 10, y, 0))
        }
        // The release comes 20 ms after the last move, at box.right - 1, the last pixel inside the
        // rectangle, since its right edge is exclusive.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, box.right - 1f, y, 0))
        AppHarness.settle(300)
    }
}

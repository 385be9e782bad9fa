/*
 * Gives a calendar's full weekday name in the default locale, with a new formatter on each call.
 */
package app.ui.alarm

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The weekday name of a date, in the device's language (the alarm screen's title starts with it). */
object DayName {
    fun of(calendar: Calendar): String = SimpleDateFormat("EEEE", Locale.getDefault()).format(calendar.time)
}

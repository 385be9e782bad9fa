/*
 * String helpers that reshape date and time text: yyyy-MM-dd dates become slash or long-month
 * form, hour and minute text is zero-padded, and the first space-separated word is taken.
 */
package app.ui

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

fun String.formatSlashDate(): String? {
  try {
    val input = SimpleDateFormat("yyyy-MM-dd").parse(this)
    return SimpleDateFormat("yyyy/MM/dd").format(input)
  } catch (e: ParseException) {
    e.printStackTrace()
  }
  // Reached only when parsing failed; the exception is printed, not rethrown.
  return null
}

fun String.formatTime(): String {
  val parts = this.split(":")
  // Example: "9:5" gives "09:05"; input without a colon, or with non-numeric parts, throws.
  return "%02d:%02d".format(parts[0].toInt(), parts[1].toInt())
}

@SuppressLint("SimpleDateFormat")
fun String.firstWord(): String {
  return try {
    this.split(" ")[0]
  } catch (e: Exception) {
    e.message.toString()
  }
}

@SuppressLint("SimpleDateFormat")
fun String.formatLongDate(): String? {
  val p = Pattern.compile("^\\d{4}-\\d{2}-\\d{2}")
  val m = p.matcher(this)
  return if (m.find()) {
    val parseFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    val normalFormat = SimpleDateFormat("dd MMMM yyyy")
    val d = parseFormat.parse(m.group(0))
    normalFormat.format(d)
  } else {
    null
  }
}

/*
 * Makes a text view drop its font padding, for tight badge text.
 */
package text

import android.widget.TextView

/** Tight text for small badges: no extra font padding, so the digits sit centred in the shape. */
fun TextView.applyTextStyle() {
    includeFontPadding = false
}

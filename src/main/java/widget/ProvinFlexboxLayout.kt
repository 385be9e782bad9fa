/*
 * Turns on wrapping in the constructor, so subclasses and callers get multi-line flow without
 * setting it themselves.
 */
package widget

import android.content.Context
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout

/** A flexbox whose children flow in a row and wrap onto new lines. */
open class ProvinFlexboxLayout(context: Context) : FlexboxLayout(context) {
    init {
        flexWrap = FlexWrap.WRAP
    }
}

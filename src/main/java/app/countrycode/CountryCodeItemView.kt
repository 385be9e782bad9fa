/*
 * Row view that adds one extra styled text view to the base row's children and sets its text
 * through setValue.
 */
package app.countrycode

import android.content.Context
import ui.listeners.LinearLayoutParams
import app.settings.row2.TextRowView
import app.ui.card.StyledTextView

class CountryCodeItemView constructor(
    context: Context,
) : TextRowView(context) {

    private val textView2 = StyledTextView(context)

    init {
        addView(textView2, LinearLayoutParams.textParams())
    }

    fun setValue(text : String) {
        textView2.text = text
    }
}

package app.ui.card

import android.content.Context

/**
 * The app's text view (regular 14sp, start aligned) under the name most screens use.
 */
open class CounterTextView(context: Context) : StyledTextView(context)

/** The same text view under the name some screens import. */
typealias DateTextView = CounterTextView

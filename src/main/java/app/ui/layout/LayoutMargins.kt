/*
 * Two names for the same call: both set the start, top, end and bottom margins through
 * Margins.set.
 */
package app.ui.layout

import android.view.ViewGroup
import margins.Margins

fun ViewGroup.MarginLayoutParams.applyMargins(start: Int, top: Int, end: Int, bottom: Int) =
    Margins.set(this, start, top, end, bottom)

fun ViewGroup.MarginLayoutParams.setMarginsSuper(start: Int, top: Int, end: Int, bottom: Int) =
    Margins.set(this, start, top, end, bottom)

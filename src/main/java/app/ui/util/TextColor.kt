package app.ui.util

import android.widget.TextView
import app.views.ViewColors
import ui.util.ThemeColor

/** Sets the text colour from a [ThemeColor]. */
fun TextView.color(color: ThemeColor) = ViewColors.setTextColor(this, color)

/*
 * Extension that sets a background from a ThemeColor, resolved through ViewColors.
 */
package app.ui.view

import android.view.View
import app.views.ViewColors
import ui.util.ThemeColor

fun View.setBackgroundColor(color: ThemeColor) = ViewColors.setBackgroundColor(this, color)

package styling

import android.widget.TextView
import app.views.ViewColors
import ui.util.ThemeColor

/** Sets the text colour from a [ThemeColor] (the product detail header's texts). */
fun TextView.applyThemeColor(color: ThemeColor) = ViewColors.setTextColor(this, color)

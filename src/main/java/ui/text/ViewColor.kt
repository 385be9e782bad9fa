package ui.text

import android.widget.TextView
import app.views.ViewColors
import com.lanrevan.provin.presentation.component.IconView
import ui.util.ThemeColor

/** Text colour of a text view, set as a property (MessageBanner). */
var TextView.color: ThemeColor
    get() = ThemeColor(currentTextColor, currentTextColor)
    set(value) = ViewColors.setTextColor(this, value)

/** Fill colour of an icon, set as a property. */
var IconView.color: ThemeColor?
    get() = getFillColor()
    set(value) { value?.let { setColor(it) } }

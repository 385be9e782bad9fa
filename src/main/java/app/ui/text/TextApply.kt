/*
 * Extension shortcuts that build a StyledTextBuilder with the view's own context and colour text
 * through TextStyler.setColor.
 */
package app.ui.text

import android.widget.TextView
import app.ui.card.StyledTextBuilder
import ui.util.ThemeColor

fun TextView.applyText(builder: StyledTextBuilder) {
    text = builder.build(context)
}

fun colorTextStyled(textView: TextView, color: ThemeColor) = TextStyler.setColor(textView, color)

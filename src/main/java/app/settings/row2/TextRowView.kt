/*
 * The text view is added first, so any views a subclass adds follow it in the horizontal row,
 * centred vertically.
 */
package app.settings.row2

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import app.ui.card.StyledTextView
import app.ui.text.TextStyles
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import ui.listeners.LinearLayoutParams

/** A plain list row showing one line of text; subclasses may add views after it. */
open class TextRowView(context: Context) : LinearLayout(context) {
    private val textView = StyledTextView(context).apply {
        TextStyles.applyTypography(this, Typography.R14)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The padding is half of 20 dp at the top and bottom and twice that at the sides. At 2x
        // density, 40 px becomes 20 px vertically and 40 px horizontally.
        val padding = Dimens.dp(20) / 2
        setPadding(padding * 2, padding, padding * 2, padding)
        addView(textView, LinearLayoutParams.textParams())
    }

    fun setText(text: String) {
        textView.text = text
    }
}

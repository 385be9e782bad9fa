/*
 * A vertical banner on a faded orange background that holds one text label with 20dp margins on
 * all sides, and optionally a divider under it. The text can be set through the text property or
 * through setContent, which can also add the divider.
 */
package ui.banner

import android.content.Context
import android.widget.LinearLayout
import margins.Margins
import app.theme.colors.ColorPalette
import app.ui.card.CounterTextView
import app.ui.card.TintedView
import dimens.Dimens
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import ui.listeners.LinearLayoutParams

class InfoBanner(context: Context) : LinearLayout(context) {

    val margin = Dimens.dp(20)

    val label: CounterTextView

    init {
        orientation = VERTICAL
        background = ShapeBuilder(context).run {
            solidColor(ColorPalette.orangeFaded)
            build()
        }

        label = CounterTextView(getContext()).also {
            addView(it, LinearLayoutParams.matchWrap().also { params ->
                Margins.set(params, margin)
            })
        }
    }

    /** The banner's text (step two's order note). */
    var text: CharSequence?
        get() = label.text
        set(value) {
            label.text = value
        }

    /**
     * With hideDivider false, a TintedView divider is appended after the label, inset by the
     * margin on the left and right. With true, only the text changes.
     */
    fun setContent(text: String?, hideDivider: Boolean) {
        label.text = text
        if (!hideDivider) {
            addView(
                TintedView(context),
                LinearLayoutParams.divider().also {
                    Margins.set(it, margin, 0, margin, 0)
                }
            )
        }

    }
}

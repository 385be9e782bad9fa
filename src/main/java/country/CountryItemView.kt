/*
 * Draws one row of a country list: a 30 dp check box followed by a text label set 20 dp to its
 * right.
 */
package country

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout

import margins.Margins

import dimens.Dimens
import ui.listeners.LinearLayoutParams
import app.ui.card.StyledTextView
import app.ui.card.TintedCheckBox

@SuppressLint("ViewConstructor")
class CountryItemView(context: Context) : LinearLayout(context) {

    val radioButton = TintedCheckBox(context).apply {
        isClickable = false
        isSelected = false
    }
    val label = StyledTextView(context)

    init {
        val margin = Dimens.dp(20)
        orientation = HORIZONTAL

        val size = Dimens.dp(30)
        addView(radioButton, LinearLayoutParams(size, size))
        addView(
            label,
            LinearLayoutParams.LayoutParamsFactory.wrapContent().apply {
                Margins.set(this, margin, 0, 0, 0)
            }
        )
    }

    /**
     * Overriding setSelected keeps the box's checked state equal to the row's selected flag, and
     * since the box is not clickable, taps never toggle it directly.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        radioButton.isChecked = selected
    }
}

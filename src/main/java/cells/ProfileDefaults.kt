/*
 * A horizontal row with 12dp padding top and bottom, in which the title takes the width left over
 * and a 30dp square check box sits at the end.
 */
package cells

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import app.ui.card.StyledTextView
import app.ui.card.TintedCheckBox
import dimens.Dimens
import ui.listeners.LinearLayoutParams

/** A choice row: a title and a radio button at the end that only shows the row's checked state. */
@SuppressLint("ViewConstructor")
class ProfileDefaults(context: Context) : LinearLayout(context) {
    val titleView = StyledTextView(context)
    /**
     * Not clickable, so taps go to the row; its state changes only through
     * setOnRadioButtonClickListener, which just sets checked.
     */
    val radioButton = TintedCheckBox(context).apply { isClickable = false }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = Dimens.dp(12)
        setPadding(0, padding, 0, padding)
        addView(titleView, LinearLayoutParams(0, Dimens.dp(30), 1f))
        addView(radioButton, LinearLayoutParams(Dimens.dp(30), Dimens.dp(30)))
    }

    fun setOnRadioButtonClickListener(checked: Boolean) {
        radioButton.isChecked = checked
    }
}

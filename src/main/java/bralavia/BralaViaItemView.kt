package bralavia

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import margins.Margins
import dimens.dp
import ui.listeners.LinearLayoutParams
import app.ui.card.StyledTextView
import app.ui.card.TintedCheckBox
import app.ui.text.TextStyles
import com.lanrevan.provin.presentation.ui.view.Typography

/**
 * Built only from code, so the XML-inflation constructor is not provided.
 */
@SuppressLint("ViewConstructor")
class BralaViaItemView(
    context: Context,
) : LinearLayout(context) {

    /**
     * Not clickable, so taps go to the row. Its checked state follows the row through setSelected.
     */
    val checkBox = TintedCheckBox(context).apply {
        isClickable = false
        isSelected = false
    }
    val cityText = StyledTextView(context)

    /**
     * Mirrors selection into the checkbox, so binding only has to set isSelected.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        checkBox.isChecked = selected
    }

    init {
        val padding: Int = 20.dp
        orientation = HORIZONTAL
        val checkBoxSize: Int = 30.dp
        addView(checkBox, LinearLayoutParams(checkBoxSize, checkBoxSize))
        val textParams = LinearLayoutParams.create()
        // Offset the city text from the check box
        Margins.set(textParams, padding, 0, 0, 0)
        addView(cityText, textParams)
        // The rows' text style and colour: with none, the styled view draws the name white on the white sheet.
        TextStyles.applyTypography(cityText, Typography.R14)
    }
}

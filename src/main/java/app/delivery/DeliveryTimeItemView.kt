/*
 * Draws one selectable delivery-time row: a label above a time range on the left, a check box on
 * the right, and a rounded, outlined background. Selection is driven through setSelected, which
 * keeps the check box, the range text color and the background fill in step. The label's color
 * stays gray in both states.
 */
package app.delivery

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import app.theme.colors.ColorPalette
import app.ui.card.StyledTextView
import app.ui.card.TintedCheckBox
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import app.ui.text.applyColor
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import ui.listeners.LinearLayoutParams

internal class DeliveryTimeItemView(
    context: Context
) : LinearLayout(context) {

    val labelView = StyledTextView(context).apply {
        // apply the text typography
        TextStyles.applyTypography(this, Typography.M12)
        applyColor(ColorPalette.gray)
    }

    val rangeView = StyledTextView(context).apply {
        TextStyles.applyTypography(this, Typography.R12)
        applyColor(ColorPalette.gray)
    }

    /**
     * It is not clickable, so taps reach the row itself, and its checked state is set from code,
     * as in setSelected.
     */
    val checkBox = TintedCheckBox(context).apply {
        isClickable = false
    }

    init {
        background = ShapeBuilder(context).apply {
            cornerRadius(Dimens.dp(8))
            strokeColor(ColorPalette.whiteTertiary)
            properties.strokeWidth = Dimens.dp(1)
            fillColor(ColorPalette.lightSlate)
        }.build()
        clipToOutline = false
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(
            LinearLayout(context).apply {
                orientation = VERTICAL
                addView(
                    labelView
                    , LinearLayoutParams.createWrap()
                )
                addView(
                    rangeView
                    , LinearLayoutParams.createWrap()
                )
            }
            // left margin of half the standard spacing
            , LinearLayoutParams.createFill().also { Margins.set(it, Dimens.dp(20) / 2, 0, 0, 0) }
        )
        addView(checkBox, LinearLayoutParams.createEnd())
    }

    /**
     * Overridden so the visuals follow the selected state. Selected gives a near-black range and
     * an orange fill. Unselected restores the gray range and the light-slate fill used in init. A
     * new background drawable is built on every call.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        checkBox.isChecked = selected
        if (selected) {
            rangeView.applyColor(ColorPalette.nearBlack)
            background = ShapeBuilder(context).apply {
                cornerRadius(Dimens.dp(8))
                strokeColor(ColorPalette.whiteTertiary)
                properties.strokeWidth = Dimens.dp(1)
                fillColor(ColorPalette.orange)
            }.build()
        } else {
            rangeView.applyColor(ColorPalette.gray)
            background = ShapeBuilder(context).apply {
                cornerRadius(Dimens.dp(8))
                strokeColor(ColorPalette.whiteTertiary)
                properties.strokeWidth = Dimens.dp(1)
                fillColor(ColorPalette.lightSlate)
            }.build()
        }
    }

}

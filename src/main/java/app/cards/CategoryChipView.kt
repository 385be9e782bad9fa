/*
 * Builds a rounded, outlined chip that centers one text label and recolors that label whenever its
 * selected state changes.
 */
package app.cards

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import app.ui.text.TextStyles
import app.theme.colors.ColorPalette
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.FrameParams
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler
import dimens.Dimens.dp
import app.ui.card.StyledTextView

class CategoryChipView(context: Context) : FrameLayout(context) {
    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this runs before
     * the init block and the label already exists when addView is called.
     */
    val label = StyledTextView(context).apply {
        TextStyles.applyTypography(this, Typography.R14)
        TextStyler.applyTextColor(this, ColorPalette.dimGray)
    }

    init {
        minimumWidth = dp(120)
        background = ShapeBuilder(context).apply {
            cornerRadius(dp(20))
            fillColor(ColorPalette.transparent)
            strokeColor(ColorPalette.orangeSoft)
            spec.strokeWidth = dp(1)
            rippleColor(ColorPalette.lightSlate)
            pressedColor(ColorPalette.orange)
        }.build()
        setPaddingRelative(dp(20), 0, dp(20), 0)

        addView(label, FrameParams.wrapContent().apply {
            gravity = Gravity.CENTER
        })
    }

    /**
     * Calls super first so the view keeps its selected state, which its drawable state follows. It
     * then chooses white text when selected and orange text otherwise.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        TextStyler.applyTextColor(
            label,
            if (selected) {
                ColorPalette.whiteTertiary
            } else {
                ColorPalette.orange
            }
        )
    }
}

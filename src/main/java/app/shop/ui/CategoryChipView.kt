/*
 * Draws a pill-shaped category chip: a centred label inside a FrameLayout. The background shape
 * changes its fill when the chip is selected and its colour when pressed.
 */
package app.shop.ui

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import app.ui.text.TextStyles
import dimens.dp
import app.theme.colors.ColorPalette
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.card.StyledTextView
import app.views.setTextColor
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.FrameParams

class CategoryChipView(context: Context) : FrameLayout(context) {

    /**
     * Recolours the label on each selection change. A later setTextColor replaces this colour, as
     * CategoryAdapter's bind does right after setting isSelected.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        label.setTextColor(if (selected) ColorPalette.whiteTertiary else ColorPalette.orange)
    }

    val label = StyledTextView(context).apply {
        TextStyles.applyTypography(this, Typography.R14)
        setTextColor(ColorPalette.dimGray)
        addView(this, FrameParams.wrapContent().apply {
            gravity = Gravity.CENTER
        })
    }

    init {
        minimumWidth = 40.dp
        background = ShapeBuilder(context).run {
            radius(20.dp)
            fill(ColorPalette.transparent)
            selectedFill(ColorPalette.orangeSoft)
            spec.strokeWidth = 1.dp
            stroke(ColorPalette.lightSlate)
            pressedColor(ColorPalette.orange)
            build()
        }
        // The 20dp side padding, together with the 40dp minimum width, sets how wide the chip is
        // around its label.
        setPaddingRelative(20.dp, 0, 20.dp, 0)
    }
}

/*
 * Despite its name, an editable text field. Its minimum height is read from DimensionUtils under
 * the general button-height key, with 50 as the second argument. It uses R14 typography with the
 * idle-state font, dark slate text and slate gray hints. Its background is a shape drawable built
 * from the dark gray color and a 1 dp border.
 */
package app.ui.card

import android.content.Context
import androidx.appcompat.widget.AppCompatEditText
import app.ui.text.TextStyles
import dimens.Dimens
import app.theme.colors.ColorPalette
import app.theme.colors.DimensionUtils
import app.ui.text.TextStyler
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.views.ViewColors
import com.lanrevan.provin.presentation.ui.view.Typography

/**
 * Text box with start-aligned text, 4 dp corners and a 1 dp dark gray border (the quiz's answer field).
 */
class StyledButton(context: Context) : AppCompatEditText(context, null) {
  init {
    minimumHeight = DimensionUtils.readDp("General.Button.height", 50)
    textAlignment = TEXT_ALIGNMENT_VIEW_START
    TextStyles.applyTypography(this, Typography.R14)
    // The font is the one TextStyles picks for a button in its idle state.
    TextStyles.applyFont(this, ButtonState.IdleState)
    TextStyler.textColor(this, ColorPalette.darkSlate)
    ViewColors.setHintTextColor(this, ColorPalette.slateGray)
    ViewColors.setBackgroundColor(this, ColorPalette.transparent)
    background = ShapeBuilder(context).run {
      solidColor(ColorPalette.darkGray)
      spec.border = Dimens.dp(1)
      corners(Dimens.dp(4), Dimens.dp(4), Dimens.dp(4), Dimens.dp(4))
      build()
    }
  }
  
}

package app.ui.card

import android.content.Context
import androidx.appcompat.widget.l_2
import androidx.lifecycle.f_2
import app.util.Dimens
import app.theme.colors.ColorPalette
import app.theme.colors.DimensionUtils
import app.ui.text.TextStyler
import app.ui.util.ShapeBuilder
import com.google.android.gms.common.internal.i0_2
import com.google.android.gms.common.internal.v0_2
import com.lanrevan.provin.presentation.ui.view.Typography

/**
 * Button with a start-aligned label, 4 dp corners and a 1 dp dark gray border.
 */
class StyledButton(context: Context) : l_2(context, null) {
  init {
    // Minimum height comes from the "General.Button.height" key, with 50 passed alongside.
    minimumHeight = DimensionUtils.readDp("General.Button.height", 50)
    textAlignment = TEXT_ALIGNMENT_VIEW_START
    f_2.o(this, Typography.R14)
    f_2.n(this, ButtonState.IdleState)
    TextStyler.textColor(this, ColorPalette.darkSlate)
    v0_2.c(this, ColorPalette.slateGray)
    i0_2.d(this, ColorPalette.transparent)
    background = ShapeBuilder(context).run {
      solidColor(ColorPalette.darkGray)
      spec.border = Dimens.dp(1)
      corners(Dimens.dp(4), Dimens.dp(4), Dimens.dp(4), Dimens.dp(4))
      build()
    }
  }
  
}

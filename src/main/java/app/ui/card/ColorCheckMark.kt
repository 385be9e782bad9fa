/*
 * A selectable swatch with a centered white check-mark icon. Its background follows the selected
 * state: when selected, a fill in the swatch's theme color; when not, silver with a 1 dp border.
 * Both use 8 dp corners.
 */
package app.ui.card

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import dimens.Dimens
import ui.listeners.LinearLayoutParams
import app.theme.colors.ColorPalette
import ui.util.ThemeColor
import com.lanrevan.provin.presentation.component.IconView

@SuppressLint("ViewConstructor")
class ColorCheckMark(context: Context, val color: ThemeColor): FrameLayout(context) {

    init {
      val size = Dimens.dp(24)
      IconView(context).apply { setIcon("g_checkmark-outline"); setColor(ColorPalette.white) }
        .let { addView(it, LinearLayoutParams(size, size)) }
    }

    /**
     * Nothing in init sets a background, so one appears only after the first call; each call
     * builds a new drawable instead of reusing one.
     */
    override fun setSelected(selected: Boolean) {
      super.setSelected(selected)
      val drawable: Drawable =
        if (selected) {
          ShapeBuilder(context).run {
            fillColor(color)
            cornersRadius(Dimens.dp(8))
            build()
          }
        } else ShapeBuilder(context).run {
          solidColor(ColorPalette.silver)
          spec.border = Dimens.dp(1)
          cornersRadius(Dimens.dp(8))
          build()
        }
      background = drawable
    }
}

/*
 * Switch that recolours its thumb and track on every setChecked: the given colour (orange by
 * default) when on, and palette greys when off.
 */
package app.ui.card

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import app.theme.colors.ColorPalette
import app.ui.widget.BaseSwitch
import ui.util.ThemeColor

@SuppressLint("ViewConstructor")
class TintedSwitch constructor(
  context: Context,
  private val color: ThemeColor
) : BaseSwitch(context) {

  override fun setChecked(checked: Boolean) {
    super.setChecked(checked)

    val thumbColor: Int
    val trackColor: Int

    if (checked) {
      thumbColor = color.resolve(this.context)

      // The track uses the same colour withAlpha(50), lighter than the thumb.
      trackColor = color
        .withAlpha(50)
        .resolve(this.context)

    } else {
      thumbColor = ColorPalette.dimGray.resolve(
        this.context
      )

      trackColor = ColorPalette.lightSlate.resolve(
        this.context
      )
    }

    try {
      // MULTIPLY blends the colour into the drawables' own pixels instead of replacing them.
      thumbDrawable.setColorFilter(thumbColor, PorterDuff.Mode.MULTIPLY)
      trackDrawable.setColorFilter(trackColor, PorterDuff.Mode.MULTIPLY)
    } catch (e: NullPointerException) {
      e.printStackTrace()
    }
  }

  constructor(
    context: Context
  ) : this(context, ColorPalette.orange)
}

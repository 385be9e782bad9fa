/*
 * Builds one alarm row in code: a flat card around a horizontal, vertically centred row holding a
 * square remote image and a title of up to two lines. icon and title stay public so the adapter
 * can fill them on each bind.
 */
package app.slide

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import app.ui.text.TextStyler
import app.theme.colors.ColorPalette
import app.ui.card.RemoteImageView
import app.ui.card.ShadowCardView
import app.ui.card.StyledTextView
import ui.listeners.CardLayoutParams
import ui.listeners.LinearLayoutParams

class AlarmViewHolder(context: Context) : ShadowCardView(context) {
  val icon: RemoteImageView
  val title: StyledTextView

  init {
    // vm is half of 20dp in pixels. It sets the row's top, end and bottom padding, two of the
    // icon's margin values and the title's bottom padding.
    val vm = Dimens.dp(20) / 2
    val pad = Dimens.dp(8)

    // With zero radius and elevation, the card draws with square corners and no shadow.
    radius = 0f
    elevation = 0f
    val layout =
      LinearLayout(context).apply {
        setPaddingRelative(0, vm, vm, vm)
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
      }

    icon = RemoteImageView((pad / 2).toFloat(), context)
    val iconSize = Dimens.dp(70)
    val iconParams = LinearLayoutParams(iconSize, iconSize)
    Margins.set(iconParams, vm, 0, vm, 0)
    layout.addView(icon, iconParams)

    title =
      StyledTextView(context).apply {
        id = View.generateViewId()
        TextStyles.applyTypography(this, Typography.M14)
        TextStyler.applyStyle(this)
        TextStyler.applyMaxLines(this, 2)
        TextStyler.applyTextColor(this, ColorPalette.midnight)
        setPadding(0, 0, 0, vm)
      }
    layout.addView(title, LinearLayoutParams.defaultParams())

    addView(layout, CardLayoutParams.defaultParams())
  }
}

/*
 * Lays out a vertically centred horizontal row: a square icon, a title that takes the free width
 * and a subtitle at the end. The adapter sets the texts and image on each bind.
 */
package app.order

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import app.theme.colors.ColorPalette
import dimens.Dimens
import app.ui.card.RemoteImageView
import app.ui.card.StyledTextView
import app.ui.text.TextStyler
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.LinearLayoutParams

class OrderInfoRow(context: Context) : LinearLayout(context) {
    /**
     * The float argument is a third of the icon side, divided as an integer before conversion,
     * e.g. 100 gives 33.0.
     */
    val icon = RemoteImageView((Dimens.dp(40) / 3).toFloat(), context).apply {
        // FIT_XY stretches the image to fill the square, ignoring its aspect ratio.
        scaleType = ImageView.ScaleType.FIT_XY
    }
    val title = StyledTextView(context).apply {
        TextStyler.setColor(this, ColorPalette.black)
        TextStyles.applyTypography(this, Typography.B16)
        TextStyler.setLineSpacingMultiplier(this)
    }
    val subtitle = StyledTextView(context).apply {
        TextStyles.applyTypography(this, Typography.M12)
    }

    init {
        val iconLarge = Dimens.dp(40)
        val spaceM = Dimens.dp(20) / 2
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Keeps the row at least as tall as the icon even when both texts are shorter.
        minimumHeight = iconLarge
        // Gap between the icon and the title
        val iconParams = LinearLayoutParams(iconLarge, iconLarge)
        // spaceM is half of Dimens.dp(20) and goes on the icon's right side only.
        Margins.set(iconParams, 0, 0, spaceM, 0)
        addView(icon, iconParams)
        addView(title, LinearLayoutParams.fillWidth())
        addView(subtitle, LinearLayoutParams.wrapContent())
    }
}

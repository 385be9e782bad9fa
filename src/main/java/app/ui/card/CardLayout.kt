/*
 * Vertical, clickable card: a whiteTertiary background rounded by dp(15) on the top corners only,
 * with dp(10) elevation and dp(20) padding on every side.
 */
package app.ui.card

import android.content.Context
import android.widget.LinearLayout
import app.theme.colors.ColorPalette
import dimens.dp
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder

open class CardLayout(context: Context) : LinearLayout(context) {

    init {
        val radius = dp(15)
        isClickable = true
        orientation = VERTICAL
        elevation = dp(10).toFloat()

        background = ShapeBuilder(context).apply {
            solidColor(ColorPalette.whiteTertiary)

            cornerRadii(
                topLeft = radius,
                topRight = radius,
                bottomLeft = 0,
                bottomRight = 0
            )
        }.build()

        setPadding(dp(20), dp(20), dp(20), dp(20))
        // Children may draw into the padding and past the rounded outline without being cut off.
        clipToPadding = false
        clipToOutline = false
    }
}

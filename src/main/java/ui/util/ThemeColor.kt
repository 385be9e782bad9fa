/*
 * Holds a light color and an optional dark color, deriving the dark one when it is absent, and
 * picks between them by the context's night-mode setting.
 */
package ui.util

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color

class ThemeColor(
    val lightColor: Int,
    private val darkColor: Int?
) {
    // Without an explicit dark color, the light color's RGB channels are inverted
    fun getDarkColor(): Int = darkColor ?: Color.argb(
        Color.alpha(lightColor),
        255 - Color.red(lightColor),
        255 - Color.green(lightColor),
        255 - Color.blue(lightColor)
    )

    /**
     * The dark color is resolved now and passed explicitly, so the copy keeps the inverted dark
     * value with the new alpha instead of inverting again.
     */
    fun withAlpha(alpha: Int) = ThemeColor(
        Color.argb(alpha, Color.red(lightColor), Color.green(lightColor), Color.blue(lightColor)),
        getDarkColor().let { dark ->
            Color.argb(alpha, Color.red(dark), Color.green(dark), Color.blue(dark))
        }
    )
    /**
     * Only the night bits of uiMode count, so both "no" and "undefined" fall back to the light
     * color.
     */
    fun resolve(context: Context) = if (
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    ) getDarkColor() else lightColor
}

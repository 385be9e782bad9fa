/*
 * Extends IconTextRow with a 20dp dark gray forward chevron placed after the base row's children,
 * flipped for right-to-left languages.
 */
package app.ui.rows

import android.content.Context
import app.language2.LanguageManager
import app.language2.isRtl
import app.theme.colors.ColorPalette
import dimens.dp
import com.lanrevan.provin.presentation.component.IconView
import ui.listeners.LinearLayoutParams

class ArrowRow(
    context: Context,
    localizationManager: LanguageManager
) : IconTextRow(context, localizationManager) {

    init {
        val arrowIcon = IconView(context).apply {
            setIcon("g_arrow-ios-forward-outline")
            setColor(ColorPalette.darkGray)

            if (localizationManager.isRtl) {
                rotation = 180f
            }
            val iconSize = dp(20)
            // The parent's init has already added its children, so this arrow lands after the
            // hidden icon, at the trailing end of the row.
            this@ArrowRow.addView(this, LinearLayoutParams(iconSize, iconSize))
        }
    }
}

/*
 * Adds a back icon to the inherited toolbar that calls onBackClick. The url listener and the retry
 * go straight to WebViewView with the shared LocalizationManager instance, while languageManager
 * only decides which way the icon points.
 */
package app.web

import android.annotation.SuppressLint
import android.content.Context
import app.language2.LanguageManager
import app.theme.colors.ColorPalette
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.screen.webview.WebViewView
import localization.LocalizationManager

/**
 * The web page screens' view (web page, bank and wallet payment pages): WebViewView with a back
 * icon at the bar's start. onErrorClick is the retry of its error states.
 */
@SuppressLint("ViewConstructor")
class WebContentView(
    context: Context,
    languageManager: LanguageManager,
    onUrlChangedListener: ((String?) -> Unit)?,
    onBackClick: () -> Unit,
    onErrorClick: () -> Unit
) : WebViewView(context, LocalizationManager.getInstance(), onUrlChangedListener, onErrorClick) {

    init {
        toolbar.addStartIcon(IconView(context).apply {
            setIcon("back")
            setColor(ColorPalette.shadowBlack)
            // In right-to-left layouts the arrow is turned 180 degrees so that it points toward
            // the start side.
            if (languageManager.isRtl()) rotation = 180f
        }) { onBackClick() }
    }
}

package app.ui.card

import android.content.Context
import android.view.View
import app.theme.colors.ColorPalette

/**
 * A divider line: a plain view filled with the light slate colour; callers give its size.
 */
class TintedView(context: Context) : View(context) {
    init {
        setBackgroundColor(ColorPalette.lightSlate.resolve(context))
    }
}

/*
 * A plain view whose only setup is a background in the palette's border colour.
 */
package app.ui.card

import android.content.Context
import android.view.View
import app.theme.colors.ColorPalette
import app.views.ViewColors

/** The thin line between a phone field's country block and its number. */
class CountryDividerView(context: Context) : View(context) {
    init {
        ViewColors.setBackgroundColor(this, ColorPalette.border)
    }
}

/*
 * Extends TextRowView with a trailing 20 dp tick icon that is shown or hidden through setChecked.
 */
package app.settings.row2

import android.content.Context
import android.view.View
import app.language2.LanguageManager
import app.theme.colors.ColorPalette
import com.lanrevan.provin.presentation.component.IconView
import dimens.Dimens
import ui.listeners.LinearLayoutParams

/** A list row for one choice of M: its text in the language's direction and a tick when it is the selected one. */
class LocalizedSelectRow<M>(context: Context, languageManager: LanguageManager) : TextRowView(context) {
    /**
     * The tick is INVISIBLE rather than GONE, so it keeps its space and the text does not shift
     * when the selection moves between rows.
     */
    private val tick = IconView(context).apply {
        setIcon("item-checkmark")
        setColor(ColorPalette.orange)
        visibility = View.INVISIBLE
    }

    init {
        // The direction is fixed once, at construction, from isRtl, so a later language change
        // does not flip an existing row.
        layoutDirection = if (languageManager.isRtl()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        addView(tick, LinearLayoutParams(Dimens.dp(20), Dimens.dp(20)))
    }

    fun setChecked(checked: Boolean) {
        tick.visibility = if (checked) View.VISIBLE else View.INVISIBLE
    }
}

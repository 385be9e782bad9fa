/*
 * Builds the standard action bar in code on top of ActionBar. The back icon is created hidden and
 * registered as the start icon during construction, the title is centred, and end icons arrive
 * through addAction. Because the icon already exists, showBack only changes its visibility and
 * setColorBackIcon recolours that same view.
 */
package widget

import android.content.Context
import android.view.Gravity
import android.view.View
import app.alarm.edit.DetailBackClickListener
import app.theme.colors.ColorPalette
import app.theme.colors.DimensionUtils.readDp
import app.ui.card.ActionBar
import app.ui.card.CounterTextView
import app.ui.text.applyStyles
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import localization.LocalizationManager
import ui.listeners.FrameParams
import ui.util.ThemeColor

/** The plain screen bars: a back icon (hidden until showBack), a centred title and end actions. */
object ToolbarWidgets {

    open class ToolbarView(context: Context, localizationManager: LocalizationManager? = null) : ActionBar(context) {

        private val backIcon = IconView(context).apply {
            visibility = GONE
            setIcon("back")
            setColor(ColorPalette.shadowBlack)
            // Rotates the back arrow in right-to-left layouts so it still points toward the start
            // edge.
            if (context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) rotation = 180f
        }.also { addStartIcon(it, DetailBackClickListener(this)) }

        private val titleView = CounterTextView(context).apply {
            applyStyles(Typography.B18)
        }.also { addView(it, FrameParams.wrapContent().apply { gravity = Gravity.CENTER }) }

        init {
            // Reads the minimum height from a theme dimension key, passing 70 as its default.
            minimumHeight = readDp("General.ActionBar.homeHeight", 70)
        }

        fun setTitle(title: String) {
            titleView.text = title
        }

        fun showBack() {
            backIcon.visibility = VISIBLE
        }

        fun setColorBackIcon(color: ThemeColor) {
            backIcon.setColor(color)
        }

        fun addAction(icon: IconView, clickListener: View.OnClickListener) = addEndIcon(icon, clickListener)
    }

    class Toolbar(context: Context) : ToolbarView(context)
}

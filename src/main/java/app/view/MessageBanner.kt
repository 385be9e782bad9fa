/*
 * Builds a fixed-layout message banner. A rounded CardView holds a horizontal row: a coloured
 * strip on the left, an optional icon and the message text. Colours come from ThemeColor values,
 * and the card's width is the given width minus twice the padding. All views are made in init and
 * never rebuilt; only divider stays reachable afterwards.
 */
package app.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import margins.Margins
import androidx.cardview.widget.CardView
import app.views.ViewColors
import com.lanrevan.provin.presentation.component.IconView
import dimens.Dimens
import ui.listeners.CardLayoutParams
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import ui.text.color
import ui.util.ThemeColor

@SuppressLint("ViewConstructor")
class MessageBanner(
        context: Context,
        message: String,
        textColor: ThemeColor,
        icon: String?,
        iconColor: ThemeColor,
        backgroundColor: ThemeColor,
        lineColor: ThemeColor,
        font: Typeface,
        width: Int
) : FrameLayout(context) {
    val divider: View

    init {
        val iconSize = Dimens.dp(15)
        val iconPadding = Dimens.dp(15)

        // Turning off clipToPadding stops children from being cut off at the padding edge.
        clipToPadding = false

        divider = View(context).apply {
            ViewColors.setBackgroundColor(this, lineColor)
        }

        addView(CardView(context).apply {
            radius = 10f
            // The card casts no shadow in night mode and an elevation of 20 otherwise.
            elevation = if ((context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) 0f else 20f
            setCardBackgroundColor(backgroundColor.resolve(context))
            addView(LinearLayout(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                orientation = LinearLayout.HORIZONTAL
                // The divider fills the row's height as a narrow strip, coloured with lineColor.
                addView(divider, LinearLayoutParams(Dimens.dp(8), ViewGroup.LayoutParams.MATCH_PARENT))
                addView(IconView(context).apply {
                    // With a null icon, the IconView still takes up its iconSize slot but shows no
                    // icon.
                    icon?.also { setIcon(it) }
                    color = iconColor
                }, LinearLayoutParams(iconSize, iconSize).apply { Margins.set(this, iconSize, 0, iconSize, 0) })
                addView(TextView(context).apply {
                    color = textColor
                    // COMPLEX_UNIT_PX makes the value from Dimens.dp(13) be taken as raw pixels.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.dp(13).toFloat())
                    setLineSpacing(Dimens.dp(3).toFloat(), 1f)
                    text = message
                    typeface = font
                }, LinearLayoutParams.LayoutParamsFactory.createDefault().apply { Margins.set(this, 0, 0, iconSize, 0) })
            }, CardLayoutParams(Dimens.dp(65)))
        }, FrameParams(width - 2 * iconPadding , ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            Margins.set(this, iconPadding)
            gravity = Gravity.CENTER_HORIZONTAL
        })
    }
}

/*
 * Shows an icon with a small rounded badge over it, inside a vertical layout with dp(10) padding
 * above and below. The icon starts orange when selectable and slate grey otherwise, and
 * setSelected then swaps colours between icon and badge. The badge, exposed as label, starts
 * INVISIBLE, so callers set its text and show it.
 */
package app.ui.card

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.language2.LanguageManager
import app.language2.isRtl
import app.theme.colors.ColorPalette
import dimens.dp
import app.ui.layout.applyMargins
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.applyColor
import app.ui.text.applyStyles
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams

@SuppressLint("ViewConstructor")
class IconLabelView constructor(
    context: Context,
    private val manager: LanguageManager,
    iconName: String,
    labelText: String,
    selectable: Boolean
) : LinearLayout(context) {

    companion object {
        const val DEFAULT_STYLE = 0
    }

    private val icon = IconView(context).apply {
        setIcon(iconName)

        if (selectable) {
            setColor(ColorPalette.orange)
        } else {
            setColor(ColorPalette.slateGray)
        }
    }

    /**
     * Badge text is centred on an orange rounded shape; RTL uses the smaller R8 style instead of
     * R10.
     */
    val label = CounterTextView(context).apply {
        bringToFront()
        visibility = INVISIBLE
        textAlignment = TEXT_ALIGNMENT_CENTER

        background = ShapeBuilder(context).apply {
            solidColor(ColorPalette.orange)
            cornerRadius(dp(10))
        }.build()

        applyColor(this, ColorPalette.whiteTertiary)

        applyStyles(
            if (manager.isRtl) {
                Typography.R8
            } else {
                Typography.R10
            }
        )
    }

    init {
        // dp(20) / 2 gives dp(10) above and below.
        setPaddingRelative(0, dp(20) / 2, 0, dp(20) / 2)
        orientation = VERTICAL

        // The badge is added after the icon, so it draws over it. Its negative margins pull the
        // dp(17) badge out of its top-centre place so it overlaps the dp(25) icon.
        val containerOne = FrameLayout(context).apply {
            addView(icon, FrameParams(dp(25), dp(25)).apply {
                gravity = Gravity.CENTER
            })

            addView(this@IconLabelView.label, FrameParams(dp(17), dp(17)).apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                applyMargins(0, 0, -(dp(25) / 2), -dp(25))
            })
        }

        addView(
            containerOne,
            LinearLayoutParams.LayoutParamsFactory.createMatchParent()
        )
    }

    /**
     * Non-selectable form, so the icon starts slate grey.
     */
    constructor(
        context: Context,
        manager: LanguageManager,
        iconName: String,
        labelText: String
    ) : this(context, manager, iconName, labelText, false)

    /**
     * Selected gives an orange icon on a dark grey badge; not selected gives a dark grey icon on
     * an orange badge. A new badge shape is built on each call, and deselecting turns even a
     * non-selectable icon dark grey rather than back to slate grey.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        label.let { tag ->
            if (selected) {
                icon.setColor(ColorPalette.orange)

                tag.background = ShapeBuilder(context).apply {
                    solidColor(ColorPalette.darkGray)
                    cornerRadius(dp(10))
                }.build()
            } else {
                icon.setColor(ColorPalette.darkGray)

                tag.background = ShapeBuilder(context).apply {
                    solidColor(ColorPalette.orange)
                    cornerRadius(dp(10))
                }.build()
            }
        }
    }
}

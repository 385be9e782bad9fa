/*
 * Draws a settings row inside a grey outline. It holds a title that takes the spare width, a value
 * aligned to the end, and a forward arrow that is mirrored for right-to-left languages. Callers
 * set the two texts through setTitle and setValue.
 */
package app.settings.row

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import margins.Margins
import app.views.ViewColors
import com.lanrevan.provin.presentation.component.IconView
import ui.listeners.LinearLayoutParams
import app.language2.LanguageManager
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler
import app.theme.colors.ColorPalette
import app.theme.colors.DimensionUtils
import dimens.Dimens
import app.ui.card.StyledTextView

/**
 * Lint's ViewConstructor warning is suppressed because the only constructor also takes a
 * LanguageManager. The row can therefore be created from code but not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class TitleValueRow(
    context: Context,
    val localizationManager: LanguageManager,
): LinearLayout(context) {
    val titleView: StyledTextView
    val valueView: StyledTextView

    init {
        val margin = Dimens.dp(20)
        val halfMargin = Dimens.dp(20) / 2
        val halfHalfMargin = Dimens.dp(20) / 2 / 2

        // The minimum height comes from DimensionUtils.readDp for the shared button-height key,
        // with 50 passed as the second argument.
        minimumHeight = DimensionUtils.readDp("General.Button.height", 50)
        val shapeBuilder = ShapeBuilder(context)
        val properties = shapeBuilder.properties
        properties.shape = 0
        // The corner radius is dp(20)/2/2, a quarter of the side margin. The outline uses the same
        // dark grey as the title text and the arrow.
        shapeBuilder.cornerRadius(halfHalfMargin)
        val borderColor = ColorPalette.darkGray
        shapeBuilder.strokeColor(borderColor)
        properties.strokeWidth = Dimens.dp(1)
        background = shapeBuilder.build()

        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        titleView = StyledTextView(context)
            .apply {
                TextStyler.applyColor(this, borderColor)
                ViewColors.setBackgroundColor(this, ColorPalette.white)
                setPadding(halfMargin, 0, halfMargin, 0)
            }
        addView(titleView, LinearLayoutParams.matchParentWidth().apply {
            Margins.set(this, halfMargin, 0, halfMargin, 0)
        })

        valueView = StyledTextView(context)
            .apply {
                textAlignment = View.TEXT_ALIGNMENT_TEXT_END
                TextStyler.applyDefault(this)
            }
        addView(valueView, LinearLayoutParams.wrapContent().apply {
            gravity = Gravity.CENTER_VERTICAL
            Margins.set(this, 0, halfMargin, 0, halfMargin)
        })

        val iconView = IconView(context)
            .apply {
                setIcon("g_arrow-ios-forward-outline")
                setColor(borderColor)

                // RTL is checked only once, here. The arrow's rotation is not updated if the
                // language direction changes after the row is built.
                if (localizationManager.isRtl()) {
                    rotation = 180f
                }
            }
        val iconSize = Dimens.dp(20)
        addView(iconView, LinearLayoutParams(iconSize, iconSize).apply {
            gravity = Gravity.CENTER_VERTICAL
            Margins.set(this, halfMargin, halfMargin, margin, halfMargin)
        })
    }

    fun setTitle(text: String) {
        titleView.text = text
    }

    fun setValue(text: String) {
        valueView.text = text
    }
}

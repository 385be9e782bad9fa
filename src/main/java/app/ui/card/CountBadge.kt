/*
 * Draws an icon with a small count bubble pinned to its top-right corner. The bubble is a centred
 * StyledTextView filled with the given colour, or orange through the secondary constructor. It
 * uses smaller typography when the language is right-to-left. setCount writes the number and hides
 * the bubble when the count is zero.
 */
package app.ui.card

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.core.view.isVisible
import app.ui.text.TextStyles
import app.theme.colors.ColorPalette
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.dp
import app.language2.LanguageManager
import app.language2.isRtl
import ui.util.ThemeColor
import ui.listeners.FrameParams
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import text.applyTextStyle
import app.views.setTextColor

@SuppressLint("ViewConstructor", "RtlHardcoded")
class CountBadge(
    color: Int,
    context: Context,
    private val localizationManager: LanguageManager
) : IconView(context) {

    private val countView: StyledTextView = StyledTextView(this.context).apply {
        visibility = View.GONE
        textAlignment = TEXT_ALIGNMENT_CENTER
        background = ShapeBuilder(context).apply {
            state.fillColor = ThemeColor(color, color)
            update()
        }.build()
        setTextColor(ColorPalette.black)
        TextStyles.applyTypography(this, if (localizationManager.isRtl) Typography.R8 else Typography.R12)
        applyTextStyle()
    }

    init {
        // RIGHT rather than END keeps the bubble on the right edge in RTL layouts too, as the
        // RtlHardcoded suppression allows.
        addView(countView, FrameParams(17.dp, 17.dp).apply {
            gravity = Gravity.TOP or Gravity.RIGHT
        })
    }

    constructor(context: Context, localizationManager: LanguageManager) : this(ColorPalette.orange.resolve(context), context, localizationManager)

    fun setCount(count: Int) {
        // Only zero hides the bubble; a count of -2, for example, still shows as "-2".
        val hidden = count == 0
        countView.isVisible = !hidden
        countView.text = "$count"
    }
}

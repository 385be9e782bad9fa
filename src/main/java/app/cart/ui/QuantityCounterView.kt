/*
 * A concrete QuantitySelector: the base class calls the create factories to get the minus and plus
 * frames, their icons and the centered count label, and calls onCounterUpdated when the count
 * changes. This class supplies those views, shows a disabled button by dimming its frame and
 * blocking its clicks, and recolors both icons and the label through setBackgroundColor. Removal
 * is never offered. A max of 0 hides the label and the minus frame, so only the plus button
 * remains.
 */
package app.cart.ui

import androidx.core.view.children
import app.views.ViewColors
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import app.ui.card.StyledTextView
import app.view.QuantitySelector
import app.theme.colors.ColorPalette
import app.theme.colors.DimensionUtils
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler
import ui.listeners.LinearLayoutParams
import ui.util.ThemeColor
import dimens.Dimens

@SuppressLint("ViewConstructor")
class QuantityCounterView(
    context: Context
) : QuantitySelector(context) {

    /**
     * This alpha is applied to a disabled plus or minus frame. Enabled frames go back to 1.
     */
    val disabledAlpha = 0.3f

    /**
     * The label first shows the current counter. Later changes arrive through onCounterUpdated.
     */
    override fun createCounterTextView(): StyledTextView {
        return StyledTextView(context).apply {
            text = counter.toString()
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
            app.ui.text.TextStyles.applyTypography(this, Typography.B16)
            TextStyler.applyDefaultStyle(this)
        }
    }

    /**
     * The frame has 10dp of padding around its icon, and clipToPadding is off so the child may
     * draw into that padding area.
     */
    override fun createNegativeFrameLayout(): FrameLayout {
        val padding = Dimens.dp(10)
        return FrameLayout(context).apply {
            clipToPadding = false
            setPadding(padding, padding, padding, padding)
        }
    }

    override fun createNegativeIconView(): IconView {
        return IconView(context).apply {
            setColor(ColorPalette.white)
            setIcon("g_minus-outline")
            setPadding(Dimens.dp(5))
        }
    }

    override fun createPositiveFrameLayout(): FrameLayout {
        val padding = Dimens.dp(10)

        return FrameLayout(context).apply {
            clipToPadding = false
            setPadding(padding, padding, padding, padding)
        }
    }

    override fun createPositiveIconView(): IconView {
        return IconView(context).apply {
            setColor(ColorPalette.white)
            setIcon("g_plus-outline")
            setPadding(Dimens.dp(5))
        }
    }

    /**
     * Returning false keeps the selector from offering removal, whatever the count.
     */
    override fun canRemove() = false

    /**
     * Only the label text is refreshed here. Button enabling goes through setNegativeEnabled and
     * setPositiveEnabled.
     */
    override fun onCounterUpdated(count: Int) {
        counterTextView.text = count.toString()
    }

    /**
     * The frame size is read from the theme's button height entry.
     */
    override val frameSize: Int
        get() = DimensionUtils.readDp("General.Button.height", 50)

    /**
     * A disabled frame is dimmed to disabledAlpha (0.3) and stops taking clicks. Passing true
     * restores alpha 1.
     */
    override fun setNegativeEnabled(enabled: Boolean) {
        negativeFrameLayout.alpha = if (enabled) 1f else disabledAlpha
        negativeFrameLayout.isClickable = enabled
        negativeFrameLayout.isEnabled = enabled
    }

    override fun setPositiveEnabled(enabled: Boolean) {
        positiveFrameLayout.alpha = if (enabled) 1f else disabledAlpha
        positiveFrameLayout.isClickable = enabled
        positiveFrameLayout.isEnabled = enabled
    }

    /**
     * Each icon gets its own rounded shape in the given color plus a matching shadow color. The
     * count label is tinted the same color so the whole selector follows the category color.
     */
    fun setBackgroundColor(color: ThemeColor) {
        negativeIconView.background = ShapeBuilder(negativeIconView.context).apply {
            cornerRadius(DimensionUtils.readDp("General.Button.radius", 4))
            solidColor(color)
        }.build()
        ViewColors.setShadowColor(negativeIconView, color.resolve(negativeIconView.context))

        positiveIconView.background = ShapeBuilder(positiveIconView.context).apply {
            cornerRadius(DimensionUtils.readDp("General.Button.radius", 4))
            solidColor(color)
        }.build()
        ViewColors.setShadowColor(positiveIconView, color.resolve(positiveIconView.context))

        TextStyler.applyColor(counterTextView, color)
    }

    /**
     * Clickability is also pushed onto both frames, so toggling it on the selector reaches the
     * buttons.
     */
    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        negativeFrameLayout.isClickable = clickable
        positiveFrameLayout.isClickable = clickable
    }

    /**
     * Every direct child gets the same enabled, clickable and focusable flags. After that, only
     * the plus frame's alpha is re-applied through setPositiveEnabled.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        children.forEach {
            it.isEnabled = enabled
            it.isClickable = enabled
            it.isFocusable = enabled
        }
        setPositiveEnabled(enabled)
    }

    /**
     * A max of 0 means nothing can be added, so the count label and the minus button are hidden.
     */
    override fun setMax(max: Int) {
        super.setMax(max)
        if (max == 0) {
            counterTextView.visibility = View.GONE
            negativeFrameLayout.visibility = View.GONE
        }
    }

    /**
     * The minus frame's margins are reset to zero. The plus frame gets the given margin as the
     * first of its four margin values.
     */
    fun setNumberMargin(margin: Int) {
        negativeFrameLayout.layoutParams = LinearLayoutParams.wrapContent().apply {
            margins.Margins.set(this, 0, 0, 0, 0)
        }
        positiveFrameLayout.layoutParams = LinearLayoutParams.wrapContent().apply {
            margins.Margins.set(this, margin, 0, 0, 0)
        }
    }
}

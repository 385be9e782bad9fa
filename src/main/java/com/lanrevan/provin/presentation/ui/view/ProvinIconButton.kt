/*
 * A bouncing button that lays out an IconView and a CounterTextView in a LinearLayout. The
 * IconPosition sets both the orientation and which child comes first. The stored position, icon
 * size and margin are the state that layoutChildren reads each time it adds the two children. It
 * then calls setIconMargin, which puts the margin on the side of the icon that faces the label.
 * setIconPosition clears the children and runs the layout again, while the other setters just
 * forward to the icon or the label.
 */
package com.lanrevan.provin.presentation.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.text.TextStyles
import app.animation.ScaleBounceAnimator
import dimens.Dimens
import app.ui.card.ButtonState
import app.ui.card.CounterTextView
import app.ui.text.TextStyler
import com.lanrevan.provin.presentation.component.IconView
import ui.listeners.LinearLayoutParams
import ui.util.ThemeColor

class ProvinIconButton(context: Context) : LinearLayout(context) {
    /**
     * Start and End give a horizontal row, and Top and Bottom give a column. Start and Top put the
     * icon before the label.
     */
    sealed class IconPosition {
        object Start : IconPosition()
        object End : IconPosition()
        object Bottom : IconPosition()
        object Top : IconPosition()
    }
    private val bounceClickEffectAnimator by lazy { ScaleBounceAnimator(this) }
    private val icon = IconView(context)
    /**
     * A 3dp bottom padding is set on the label, which gets the base text style.
     */
    private val label = CounterTextView(context).also {
        it.setPadding(0, 0, 0, Dimens.dp(3))
        TextStyler.applyBaseStyle(it)
    }
    /**
     * These three fields are read again on every rebuild, so setter changes survive a position
     * change.
     */
    private var iconPosition: IconPosition = IconPosition.Start
    private var iconMarginPx = Dimens.dp(3)
    private var iconSizePx: Int = Dimens.dp(15)

    init {
        gravity = Gravity.CENTER
        // The default layout is a 15dp icon at the start, with a 3dp gap to the label.
        layoutChildren()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> bounceClickEffectAnimator.onPress()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> bounceClickEffectAnimator.onRelease()
        }
        return super.onTouchEvent(event)
    }

    // Puts the margin on the side of the icon that faces the label
    private fun setIconMargin(iconMarginPx: Int) {
        this.iconMarginPx = iconMarginPx
        // The icon's params are cast to MarginLayoutParams, so this must run after the icon has
        // been added with params. layoutChildren calls it right after addView.
        val lp = icon.layoutParams as ViewGroup.MarginLayoutParams
        when (iconPosition) {
            IconPosition.Start -> {
                lp.marginStart = 0
                lp.topMargin = 0
                lp.marginEnd = iconMarginPx
                lp.bottomMargin = 0
            }
            IconPosition.Top -> {
                lp.marginStart = 0
                lp.topMargin = 0
                lp.marginEnd = 0
                lp.bottomMargin = iconMarginPx
            }
            // For example, with End the icon follows the label, so only marginStart gets the 3dp
            // and every other margin is zeroed.
            IconPosition.End -> {
                lp.marginStart = iconMarginPx
                lp.topMargin = 0
                lp.marginEnd = 0
                lp.bottomMargin = 0
            }
            IconPosition.Bottom -> {
                lp.marginStart = 0
                lp.topMargin = iconMarginPx
                lp.marginEnd = 0
                lp.bottomMargin = 0
            }
        }
    }

    fun layoutChildren() {
        // Start and End lay the children out in a row, and Top and Bottom stack them.
        orientation = if (iconPosition == IconPosition.Start || iconPosition == IconPosition.End) HORIZONTAL else VERTICAL

        // New params are made on each call, so the margin must be applied again afterwards.
        val iconLayoutParams = LinearLayoutParams(iconSizePx, iconSizePx)
        val labelLayoutParams = LinearLayoutParams.defaultParams()
        val iconFrontSide =
            iconPosition == IconPosition.Start || iconPosition == IconPosition.Top
        val labelView = label
        val iconView = icon
        iconLayoutParams.let {
            if (iconFrontSide) {
                addView(iconView, iconLayoutParams)
                addView(labelView)
            } else if (iconPosition == IconPosition.End || iconPosition == IconPosition.Bottom) {
                addView(labelView, labelLayoutParams)
                addView(iconView, iconLayoutParams)
            }
        }
        // This brings back the stored margin on the fresh icon params.
        setIconMargin(iconMarginPx)
    }

    fun setIconColor(color: ThemeColor) {
        icon.setColor(color)
    }

    /**
     * The size is in raw pixels, not sp, so it does not follow the user's font scale.
     */
    fun setTextSizeInPixel(i: Int) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, i.toFloat())
    }

    fun setIconRotation(f: Float) {
        icon.rotation = f
    }

    fun setTypography(typography: Typography) {
        TextStyles.applyTypography(label, typography)
    }
    /**
     * A single value sets the same padding on all four sides.
     */
    fun setPadding(i: Int) = setPadding(i, i, i, i)

    fun setText(text: String) {
        label.text = text
    }

    fun setTextColor(color: ThemeColor) {
        TextStyler.applyTextColor(label, color)
    }

    fun setTypeFace(style: ButtonState) {
        TextStyles.applyFont(label, style)
    }

    /**
     * The size is stored so a later rebuild from setIconPosition keeps it. The existing params are
     * then changed and assigned back so the icon is laid out again.
     */
    fun setIconSize(iconSizePx: Int) {
        this.iconSizePx = iconSizePx
        val lp = icon.layoutParams
        lp.width = this.iconSizePx
        lp.height = this.iconSizePx
        icon.layoutParams = lp
    }

    fun setIconPosition(iconPosition: IconPosition) {
        this.iconPosition = iconPosition
        // The same icon and label views are re-added, so their text, colors and icon stay. Only
        // the order, orientation and margins change.
        removeAllViews()
        layoutChildren()
    }

    fun setIcon(resIcon: String) {
        // The icon is passed as a String, which IconView.setIcon receives.
        icon.setIcon(resIcon)
    }


}

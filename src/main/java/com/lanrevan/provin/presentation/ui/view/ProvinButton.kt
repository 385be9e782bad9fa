package com.lanrevan.provin.presentation.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import app.ui.text.TextStyles
import app.animation.ScaleBounceAnimator
import app.theme.colors.ColorPalette
import app.theme.colors.DimensionUtils
import dimens.Dimens
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler
import app.views.ViewShadow
import ui.util.ThemeColor

/**
 * Only a Context constructor exists, so these buttons are built in code, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
abstract class ProvinButton(context: Context) : AppCompatTextView(context, null) {
    private val bounceClickEffectAnimator by lazy { ScaleBounceAnimator(this) }

    init {
        TextStyles.applyTypography(this, Typography.B16)
        TextStyler.applyBaseStyle(this)
        setGravity(Gravity.CENTER)
        setTextAlignment(TEXT_ALIGNMENT_CENTER)
        minimumHeight = DimensionUtils.readDp("General.Button.height", 50)
    }

    @SuppressLint("ClickableViewAccessibility")
    final override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> bounceClickEffectAnimator.onPress()
            // CANCEL also releases, so the button does not stay scaled down when a parent takes
            // over the gesture.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> bounceClickEffectAnimator.onRelease()
        }
        return super.onTouchEvent(event)
    }

    class RoundedButton(context: Context) : ProvinButton(context) {
        val radios = Dimens.dp(8)
        private val defaultColor = ColorPalette.orange
        init {
            TextStyler.applyTextColor(this, ColorPalette.white)
            background = ShapeBuilder(context).apply {
                fill(defaultColor)
                corners(radios)
            }.build()
            ViewShadow.setColor(this, defaultColor.resolve(context))
        }

        /**
         * Keeps the same corner radius as the default background.
         */
        fun setBackGroundColor(color: ThemeColor) {
            background = ShapeBuilder(context).apply {
                fill(color)
                corners(radios)
            }.build()
            ViewShadow.setColor(this, color.resolve(context))
        }

        /**
         * Each change rebuilds the background and text colour. Enabling always goes back to
         * defaultColor, so a colour set through setBackGroundColor is replaced.
         */
        override fun setEnabled(enabled: Boolean) {
            super.setEnabled(enabled)
            background = if (isEnabled) {
                TextStyler.applyTextColor(this, ColorPalette.white)
                ViewShadow.setColor(this, defaultColor.resolve(context))
                ShapeBuilder(context).apply {
                    fill(defaultColor)
                    corners(radios)
                }.build()
            } else {
                // Disabled look: dark gray text on a pale blue-gray fill, whatever colour was set
                // before.
                TextStyler.applyTextColor(this, ColorPalette.darkGray)
                val defaultBackgroundColor = ColorPalette.paleBlueGray
                ViewShadow.setColor(this, defaultBackgroundColor.resolve(context))
                ShapeBuilder(context).apply {
                    fill(defaultBackgroundColor)
                    corners(radios)
                }.build()
            }
        }
    }

    class BorderedButton(context: Context) : ProvinButton(context) {
        init {
            val standardColor = ColorPalette.orange
            TextStyler.applyTextColor(this, standardColor)

            background = ShapeBuilder(context).apply {
                corners(Dimens.dp(8))
                stroke(standardColor)
                properties.strokeWidth = Dimens.dp(1)
            }.build()
        }

        fun setTextColori(color: ThemeColor) {
            TextStyler.applyTextColor(this, color)
        }

        /**
         * Builds a new background, so the corners and stroke width are set again to match init.
         */
        fun setBorderColor(color: ThemeColor) {
            background = ShapeBuilder(context).apply {
                corners(Dimens.dp(8))
                stroke(color)
                properties.strokeWidth = Dimens.dp(1)
            }.build()
        }
    }

    class FilledButton(context: Context) : ProvinButton(context) {
        init {
            TextStyler.applyTextColor(this, ColorPalette.orange)

            background = ShapeBuilder(context).apply {
                corners(Dimens.dp(8))
                fill(ColorPalette.orangeFaded)
            }.build()
        }
    }

    class ElevatedFrame(context: Context) : FrameLayout(context) {
        init {
            // The shadow follows the outline of the rounded background set below.
            elevation = Dimens.dp(2).toFloat()
            background = ShapeBuilder(context).apply {
                // 50 is passed as is, not through Dimens.dp like the other corners.
                corners(50)
                fill(ColorPalette.white)
                properties.strokeWidth = Dimens.dp(1)
                stroke(ColorPalette.paleBlueGray)
            }.build()
        }
    }
}

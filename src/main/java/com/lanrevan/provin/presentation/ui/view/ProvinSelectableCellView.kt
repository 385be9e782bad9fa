/*
 * Provides a selectable cell: a horizontal LinearLayout holding one centred StyledTextView over a
 * ShapeBuilder background. A selection change either animates the fill color over
 * animationDuration or, when skipNextSelectAnimation is set, applies the final look at once.
 * currentColor carries the fill between calls, so each animation starts from the last color
 * reached.
 */
package com.lanrevan.provin.presentation.ui.view

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import app.ui.text.TextStyles
import com.lanrevan.provin.presentation.util.animateColor
import dimens.dpToPx
import ui.listeners.LinearLayoutParams
import app.theme.colors.ColorPalette
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.applyColor
import app.ui.card.StyledTextBuilder
import app.ui.card.StyledTextView

class ProvinSelectableCellView(
    context: Context,
    private val emphasized: Boolean,
) : LinearLayout(context) {

    val textView = StyledTextView(context).apply {
        textAlignment = TEXT_ALIGNMENT_CENTER
        TextStyles.applyTypography(this, Typography.M14)
    }
    internal val backgroundBuilder = ShapeBuilder(context).apply {
        colorIdle = ColorPalette.whiteSecondary
        strokeWidth = 1.dpToPx
        strokeColorIdle = ColorPalette.shadowBlack
        colorSelected = ColorPalette.orangeSoft
        setCornerRadius(if (emphasized) 24.dpToPx else 8.dpToPx)
    }
    /**
     * Holds the fill last applied; every animated frame and every instant change writes it back,
     * so an interrupted animation's next run starts from mid-way.
     */
    internal var currentColor = ColorPalette.shadowBlack.resolve(context)
    var animationDuration = 300L
    /**
     * One-shot flag: whichever setSelected branch reads it resets it to false, so only the next
     * selection change is instant.
     */
    var skipNextSelectAnimation = false
    var text: String
        get() = textView.text.toString()
        set(value) {
            textView.text = value
        }

    init {
        background = backgroundBuilder.build()
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        addView(textView, LinearLayoutParams.LayoutParamsFactory.weighted())
    }

    fun setAttributedText(attributedStringBuilder: StyledTextBuilder) {
        TextStyles.setStyledText(textView, attributedStringBuilder)
    }

    fun setTypography(typography: Typography) {
        TextStyles.applyTypography(textView, typography)
    }

    /**
     * super runs first, so the view's selected state is set before the background and text are
     * restyled.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        val target = textView
        val d = backgroundBuilder
        if (selected) {
            // The instant path sets the fill straight to orange and switches the text to bold 14
            // typography.
            if (skipNextSelectAnimation) {
                TextStyles.applyTypography(target, Typography.B14)
                currentColor = ColorPalette.orange.resolve(context)
                d.fillColor(currentColor)
                background = d.build()
                skipNextSelectAnimation = false
            } else {
                // Animates from the last fill reached to orange, rebuilding the background on
                // every frame; this path changes the text color but not the typography.
                animateColor(
                    currentColor,
                    ColorPalette.orange.resolve(context),
                    animationDuration,
                ) { color ->
                    currentColor = color
                    d.fillColor(color)
                    background = d.build()
                }.start()
                target.applyColor(ColorPalette.shadowBlack)
            }
        } else if (skipNextSelectAnimation) {
            TextStyles.applyTypography(target, Typography.M14)
            currentColor = ColorPalette.offWhite.resolve(context)
            d.fillColor(currentColor)
            background = d.build()
            skipNextSelectAnimation = false
        } else {
            // The fill animates back to mist gray, but the text color below changes at once rather
            // than over the animation.
            animateColor(
                currentColor,
                ColorPalette.mistGray.resolve(context),
                animationDuration,
            ) { color ->
                currentColor = color
                d.fillColor(color)
                background = d.build()
            }.start()
            target.applyColor(if (emphasized) {
                ColorPalette.gray
            } else {
                ColorPalette.shadowBlack
            })
        }
    }
}

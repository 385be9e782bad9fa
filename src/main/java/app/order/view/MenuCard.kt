/*
 * Builds a vertical menu tile: an 85dp image, a two-line title, a two-line subtitle and a trailing
 * arrow button whose direction follows the language direction. The localization manager is read
 * only when the arrow is built, to decide whether to flip it. Touch events feed pressHandler, with
 * press on down and release on up or cancel, and the result is then deferred to LinearLayout.
 */
package app.order.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import app.animation.ScaleBounceAnimator
import app.language2.LanguageManager
import app.language2.isRtl
import app.theme.colors.ColorPalette
import app.ui.card.StyledTextView
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler
import dimens.dp
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.LinearLayoutParams

class MenuCard(
    context: Context,
    val localizationManager: LanguageManager
) : LinearLayout(context) {
    val imageView: ImageView
    val titleText: StyledTextView
    val subtitleText: StyledTextView
    val pressHandler = ScaleBounceAnimator(this)

    init {
        orientation = VERTICAL
        // Uniform padding of half of 20dp on every side, by integer division of the pixel value.
        setPadding(dp(20) / 2, dp(20) / 2, dp(20) / 2, dp(20) / 2)

        imageView = ImageView(context)
        // CENTER_INSIDE only scales images down, never up, so small images stay their natural size
        // inside the 85dp square.
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val imageSize = dp(85)
        addView(imageView, LinearLayoutParams(imageSize, imageSize))

        titleText = StyledTextView(context).apply {
            TextStyles.applyTypography(this, Typography.B16)
            applyLineSpacing()
            TextStyler.applyLines(this, 2)
            val titleParams = LinearLayoutParams.fillColumn()
            Margins.set(titleParams, 0, dp(20), 0, dp(5))
            addView(this, titleParams)
        }

        subtitleText = StyledTextView(context).apply {
            TextStyles.applyTypography(this, Typography.M14)
            applyLineSpacing()
            TextStyler.applyLines(this, 2)
            addView(this, LinearLayoutParams.wrapContent())
        }

        createArrowIcon()
        createArrowIcon().apply {
            val arrowSize = dp(32)
            val arrowParams = LinearLayoutParams(arrowSize, arrowSize)
            // In this vertical layout, END gravity aligns the arrow to the trailing edge, right in
            // left-to-right layouts and left in right-to-left ones.
            arrowParams.gravity = Gravity.END
            Margins.set(arrowParams, 0, dp(20), 0, 0)
            this@MenuCard.addView(this, arrowParams)
        }
    }


    /**
     * Returns a new, unattached arrow view on each call: a white rounded 8dp box with 5dp padding
     * around a forward chevron. The caller decides whether and where to add it.
     */
    fun createArrowIcon(): IconView {
        return IconView(context).apply {
            setPadding(dp(5))
            val backgroundBuilder = ShapeBuilder(context)
            backgroundBuilder.cornerRadius(dp(8))
            backgroundBuilder.fillColor(ColorPalette.white)
            background = backgroundBuilder.build()
            setIcon("g_arrow-ios-forward-outline")
            setColor(ColorPalette.black)
            // Turning the forward chevron by 180 degrees makes it point in the reading direction
            // for right-to-left languages.
            if (localizationManager.isRtl) {
                rotation = 180f
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            android.view.MotionEvent.ACTION_DOWN -> pressHandler.onPress()
            android.view.MotionEvent.ACTION_UP,
            android.view.MotionEvent.ACTION_CANCEL -> pressHandler.onRelease()
        }
        return super.onTouchEvent(event)
    }

}

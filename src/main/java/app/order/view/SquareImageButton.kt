/*
 * Builds a square button around a centered ImageView, with a rounded 8dp lightSlate outline and a
 * transparent fill. Touches drive pressHandler before normal click handling, so it needs to be
 * clickable for release events to arrive.
 */
package app.order.view

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import app.animation.ScaleBounceAnimator
import app.theme.colors.ColorPalette
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import dimens.dp
import ui.listeners.AspectRatioLayout
import ui.listeners.FrameParams

class SquareImageButton(context: Context) : AspectRatioLayout(context, 1) {

    val imageView: ImageView
    val pressHandler = ScaleBounceAnimator(this)
    
    init {
        val backgroundBuilder = ShapeBuilder(context)
        backgroundBuilder.cornerRadius(dp(8))
        backgroundBuilder.fillColor(ColorPalette.transparent)
        // Pressed and resting fills are both transparent, so pressing does not change the
        // background color.
        backgroundBuilder.pressedColor(ColorPalette.transparent)
        backgroundBuilder.properties.strokeWidth = dp(1)
        backgroundBuilder.strokeColor(ColorPalette.lightSlate)
        background = backgroundBuilder.build()
        
        aspectRatio = 1f
        // The image is inset by half of 20dp on every side, inside the 1dp outline.
        setPadding(dp(20) / 2, dp(20) / 2, dp(20) / 2, dp(20) / 2)

        imageView = ImageView(context).apply {

            scaleType = ImageView.ScaleType.CENTER_INSIDE
            addView(this, FrameParams.fillParams())
        }
    }
    
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: android.view.MotionEvent?): Boolean {
        when (event?.action) {
            android.view.MotionEvent.ACTION_DOWN -> pressHandler.onPress()
            android.view.MotionEvent.ACTION_UP,
            android.view.MotionEvent.ACTION_CANCEL -> pressHandler.onRelease()
        }
        return super.onTouchEvent(event)
    }
}

/*
 * A vertical, centred button that shows a square remote image above a centred label of at most two
 * lines, and shrinks and springs back while pressed. The abstract base only narrows the type to a
 * LinearLayout. The nested IconButton builds both children in its init block and sends each touch
 * to its animator before normal view handling.
 */
package app.order.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import margins.Margins
import app.animation.ScaleBounceAnimator
import dimens.Dimens
import app.ui.text.TextStyler
import app.ui.card.RemoteImageView
import app.ui.card.StyledTextView
import ui.listeners.LinearLayoutParams

abstract class IconButtonBase(context: Context) : LinearLayout(context) {

    class IconButton(context: Context) : IconButtonBase(context) {

        val touchFeedback: ScaleBounceAnimator
        val icon: RemoteImageView
        val label: StyledTextView

        init {
            val size = Dimens.dp(80)
            touchFeedback = ScaleBounceAnimator(this)

            orientation = VERTICAL
            gravity = Gravity.CENTER

            // The image view is given half the side length as a float, so an 80 dp square passes
            // 40 dp.
            icon = RemoteImageView((size / 2).toFloat(), context).apply {
                scaleType = ImageView.ScaleType.FIT_XY
            }.also {
                addView(it, LinearLayoutParams(size, size))
            }

            label = StyledTextView(context).apply {
                textAlignment = TEXT_ALIGNMENT_CENTER
                TextStyler.maxLines(this, 2)
            }.also {
                // The top margin is the difference of two converted values, which gives a gap of
                // 20 dp less 4 dp below the icon.
                addView(it, LinearLayoutParams.create().also { params ->
                    Margins.set(params, 0, Dimens.dp(20) - Dimens.dp(4), 0, 0)
                })
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent?): Boolean {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> touchFeedback.onPress()
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> touchFeedback.onRelease()
            }
            // The feedback does not consume the event, so the superclass still handles clicks.
            // ACTION_MOVE and a null event match no branch.
            return super.onTouchEvent(event)
        }
    }
}

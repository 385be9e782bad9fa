/*
 * A frame holding one ResourceIcon that bounces in scale while touched and forwards padding, fill
 * colour and icon changes to it. The animator is created on the first touch down or release.
 */
package com.lanrevan.provin.presentation.component

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import app.animation.ScaleBounceAnimator
import app.icon.ResourceIcon
import ui.listeners.FrameParams
import ui.util.ThemeColor

open class IconView(context: Context) : FrameLayout(context) {
    val icon = ResourceIcon(context)
    private val bounceClickEffectAnimatorLazy = lazy { ScaleBounceAnimator(this) }
    private val bounceClickEffectAnimator: ScaleBounceAnimator by bounceClickEffectAnimatorLazy

    init {
        addView(icon, FrameParams.create())
    }

    @SuppressLint("ClickableViewAccessibility")
    final override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> bounceClickEffectAnimator.onPress()
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> bounceClickEffectAnimator.onRelease()
        }
        // The bounce only adds to touch handling; the superclass result still decides whether the
        // event is consumed.
        return super.onTouchEvent(event)
    }

    fun setPadding(padding: Int) {
        setPadding(padding, padding, padding, padding)
    }

    fun setColor(color: ThemeColor) {
        icon.fillColor = color.resolve(context)
    }

    fun setIcon(resourceName: String) {
        icon.setIcon(resourceName)
    }

    fun getFillColor(): ThemeColor? {
        // Wraps the icon's fill colour as a ThemeColor with the same value for both arguments, or
        // returns null when no fill colour is set.
        return icon.fillColor?.toInt()?.let { ThemeColor(it, it) }
    }
}

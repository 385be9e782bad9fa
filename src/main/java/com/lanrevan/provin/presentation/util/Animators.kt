/*
 * Animators that interpolate between two ARGB colours and hand each frame's value to a callback.
 * None is started here, so the caller must start it, and only the top-level variant sets a
 * duration.
 */
package com.lanrevan.provin.presentation.util

import android.animation.ValueAnimator
import android.content.Context
import ui.util.ThemeColor

/** Colour animators that hand each frame's colour to a setter. */
object Animators {
    fun animateColor(from: Int, to: Int, onUpdate: (Int) -> Unit): ValueAnimator =
        ValueAnimator.ofArgb(from, to).apply { addUpdateListener { onUpdate(it.animatedValue as Int) } }

    /**
     * Both theme colours are resolved once against context, and each frame's colour is passed as
     * both ThemeColor constructor arguments.
     */
    fun animateThemeColor(context: Context, from: ThemeColor, to: ThemeColor, onUpdate: (ThemeColor) -> Unit): ValueAnimator =
        animateColor(from.resolve(context), to.resolve(context)) { onUpdate(ThemeColor(it, it)) }
}

/** A colour animator of the given duration (ProvinSelectableCellView). */
fun animateColor(from: Int, to: Int, duration: Long, onUpdate: (Int) -> Unit): ValueAnimator =
    Animators.animateColor(from, to, onUpdate).setDuration(duration)

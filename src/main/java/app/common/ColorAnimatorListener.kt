/*
 * Forwards each frame's animated value to the callback, so the animator must produce Int values.
 */
package app.common

import android.animation.ValueAnimator

class ColorAnimatorListener(private val callback: (Int) -> Unit) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        callback(animator.animatedValue as Int)
    }
}

/*
 * Runs a press-and-release bounce on one view. Pressing shrinks it to 97% and dims it to 80%
 * alpha. Releasing overshoots to 103% and then settles back at full size and opacity. Both
 * animator sets are built once and reused, and each handler ends the other set before starting its
 * own.
 */
package app.animation

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/**
 * Provides a nice "bounce" effect when pressing/releasing a view.
 */
class ScaleBounceAnimator(view: View) {

    val pressDownSet: AnimatorSet
    val pressUpSet: AnimatorSet

    init {
        pressDownSet = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(
                    view, "scaleX",
                    1F - PRESSED_SCALE,
                ),
                ObjectAnimator.ofFloat(
                    view, "scaleY",
                    1F - PRESSED_SCALE,
                ),
                ObjectAnimator.ofFloat(
                    view, "alpha",
                    0.8F,
                ),
            )
        }

        // The keyframes 0.97, 1.03 and 1.0 make the overshoot. They start at the fixed pressed
        // values instead of the view's current ones.
        pressUpSet = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(
                    view, "scaleX",
                    1F - PRESSED_SCALE, 1F + RELEASED_SCALE, 1F,
                ),
                ObjectAnimator.ofFloat(
                    view, "scaleY",
                    1F - PRESSED_SCALE, 1F + RELEASED_SCALE, 1F,
                ),
                ObjectAnimator.ofFloat(
                    view, "alpha",
                    0.8F, 1F,
                ),
            )
        }
    }

    fun onPress() {
        // Ending the release set jumps the view to scale 1 and alpha 1, so the two sets never
        // animate the same properties at once.
        pressUpSet.end()
        pressDownSet.start()
    }

    fun onRelease() {
        pressDownSet.end()
        pressUpSet.start()
    }
}

private const val PRESSED_SCALE = 0.03F
private const val RELEASED_SCALE = 0.03F

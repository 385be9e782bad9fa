/*
 * Sets the quantity stepper's alpha to each frame's animated value, which must be a Float.
 */
package app.layout

import android.animation.ValueAnimator

internal class LabelFadeListener(val owner: SkuDetailView.AddToCartBar) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        owner.quantityStepper.alpha = animator.animatedValue as Float
    }
}

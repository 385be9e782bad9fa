/*
 * Copies each frame's animated value into the add button's alpha; a non-Float value throws
 * ClassCastException.
 */
package app.layout

import android.animation.ValueAnimator

class ViewAlphaAnimationListener(val owner: SkuDetailView.AddToCartBar) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        owner.addButton.alpha = animator.animatedValue as Float
    }
}

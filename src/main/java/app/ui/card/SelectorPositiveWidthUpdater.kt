/*
 * Same per-frame behavior as SelectorPositiveWidthListener: each Int animator value becomes
 * positiveFrameLayout's width, and the params are reassigned to trigger layout.
 */
package app.ui.card

import android.animation.ValueAnimator
import com.lanrevan.provin.presentation.ui.view.ProvinQuantitySelector

class SelectorPositiveWidthUpdater(
    val selectorView: ProvinQuantitySelector,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val newWidth = animation.animatedValue as Int
        val positiveFrameLayout = selectorView.positiveFrameLayout
        val positiveLayoutParams = positiveFrameLayout.layoutParams
        positiveLayoutParams.width = newWidth
        positiveFrameLayout.layoutParams = positiveLayoutParams
    }
}

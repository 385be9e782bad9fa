/*
 * Same per-frame behavior as SelectorNegativeWidthListener: each Int animator value becomes
 * negativeFrameLayout's width, and the params are reassigned to trigger layout.
 */
package app.ui.card

import android.animation.ValueAnimator
import com.lanrevan.provin.presentation.ui.view.ProvinQuantitySelector

class SelectorNegativeWidthUpdater(
    val selectorView: ProvinQuantitySelector,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val newWidth = animation.animatedValue as Int
        val negativeFrameLayout = selectorView.negativeFrameLayout
        val negativeLayoutParams = negativeFrameLayout.layoutParams
        negativeLayoutParams.width = newWidth
        negativeFrameLayout.layoutParams = negativeLayoutParams
    }
}

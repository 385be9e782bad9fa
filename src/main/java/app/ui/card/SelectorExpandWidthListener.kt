/*
 * Works like SelectorCollapseListener, resizing the quantity selector each frame, but attaches
 * ProvinQuantitySelector.FullWidthSyncListener on the first frame.
 */
package app.ui.card

import android.animation.ValueAnimator
import com.lanrevan.provin.presentation.ui.view.ProvinQuantitySelector

class SelectorExpandWidthListener(
    val selectorView: ProvinQuantitySelector,
    val value: ValueAnimator,
) : ValueAnimator.AnimatorUpdateListener {
    /**
     * The flag is per instance; the animator keeps its listeners across restarts, so adding again
     * on a rerun would register a duplicate.
     */
    private var syncListenerAdded = false

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val newWidth = animation.animatedValue as Int
        val quantitySelectorView = selectorView.quantitySelectorView
        val layoutParams = quantitySelectorView.layoutParams
        layoutParams.width = newWidth
        quantitySelectorView.layoutParams = layoutParams
        // This runs on every frame, so the listener is added to value only on the first frame.
        if (!syncListenerAdded) {
            syncListenerAdded = true
            value.addListener(ProvinQuantitySelector.FullWidthSyncListener(selectorView))
        }
    }
}

/*
 * On each frame, copies the animated Float into the alpha of the screen's supplement list and
 * button row.
 */
package app.ui.alarm

import android.animation.ValueAnimator

class FadeInUpdateListener(val screen: AlarmScreen) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(it: ValueAnimator) {
        val value = it.animatedValue as Float
        screen.supplements.alpha = value
        screen.buttonRow.alpha = value
    }
}

/*
 * Handles completion of the alarm slider. It calls the screen's onAlarmStopped, marks every
 * supplement item selected, then runs a one-second animator from 10 to 0. On each frame
 * FadeInUpdateListener applies the value as alpha, and when the animator ends
 * CardShowOnEndListener makes the card image visible.
 */
package app.ui.alarm

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View

import app.slide.SlideToActView as SlideButton

@Suppress("MemberVisibilityCanBePrivate")
class SlideCompleteListener(val screen: AlarmScreen) : SlideButton.OnSlideCompleteListener {
    override fun onSlideComplete() {
        screen.onAlarmStopped()
        screen.supplementAdapter.items.forEach { it.selected = true }

        val animator = ValueAnimator.ofFloat(10f, 0f)
        animator.duration = 1000
        animator.addUpdateListener(FadeInUpdateListener(screen))
        animator.addListener(CardShowOnEndListener(screen))
        animator.start()
    }

    class CardShowOnEndListener(val screen: AlarmScreen) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) = Unit
        override fun onAnimationStart(animation: Animator) = Unit
        override fun onAnimationCancel(animation: Animator) = Unit
        override fun onAnimationEnd(animation: Animator) {
            screen.cardImage.visibility = View.VISIBLE
        }
    }
}

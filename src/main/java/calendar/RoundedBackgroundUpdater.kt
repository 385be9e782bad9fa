/*
 * Repaints a DayCard's outline on each animation frame with the animated colour, keeping the 1dp
 * stroke and 12dp corners of the card's initial background. The animator must produce Int values,
 * because animatedValue is cast to Int.
 */
package calendar

import android.animation.ValueAnimator
import dimens.Dimens
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import ui.util.ThemeColor

internal class RoundedBackgroundUpdater(val view: PartOfDayView.DayCard) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {

        val color = animation.animatedValue as Int

        val builder = ShapeBuilder(view.context).apply {
            setStrokeColor(ThemeColor(color, color))
            strokeWidth = Dimens.dp(1)
            cornerRadius = Dimens.dp(12)
        }
        view.background = builder.build()
    }
}

/*
 * Draws one calendar cell: a date label above a 36×36 weekday label whose background and text
 * colour show the selection state. The adapter sets day and then isSelected on each bind.
 * setSelected replaces the weekday background with a newly built shape, filled when selected and
 * outlined otherwise, so the label has no background until it is first called.
 */
package calendar

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import app.theme.colors.ColorPalette
import dimens.Dimens
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.card.StyledTextView
import app.ui.text.TextStyler
import com.lanrevan.provin.core.entity.Calendar
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.LinearLayoutParams

class DayItemView(context: Context) : LinearLayout(context) {
    val dateLabel: StyledTextView
    val weekdayLabel: StyledTextView

    var day: Calendar.Day? = null

    init {
        orientation = VERTICAL

        dateLabel = StyledTextView(context).apply {
            setTextAlignment(TEXT_ALIGNMENT_CENTER)
            TextStyles.applyTypography(this, Typography.M12)
            TextStyler.applyDefaults(this)
        }

        // A fixed 40dp width for the date label, slightly wider than the 36dp weekday box below
        // it.
        addView(dateLabel, LinearLayoutParams(Dimens.dp(40), ViewGroup.LayoutParams.WRAP_CONTENT))

        weekdayLabel = StyledTextView(context).apply {
            setTextAlignment(TEXT_ALIGNMENT_CENTER)
            gravity = Gravity.CENTER
            TextStyles.applyTypography(this, Typography.B14)
        }

        // The dp(20) top margin separates the date from the weekday box.
        addView(weekdayLabel, LinearLayoutParams(Dimens.dp(36), Dimens.dp(36)).also {
            Margins.set(it, 0, Dimens.dp(20), 0, 0)
        })
    }

    /**
     * Selected means white text on a violet-filled rectangle. Unselected means black text on a
     * rectangle with a 1dp outline, violet when the day is today and light smoke otherwise. A null
     * day counts as not today.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        val label = weekdayLabel

        if(selected) {
            TextStyler.setTextColor(label, ColorPalette.white)
            label.background = ShapeBuilder(context).apply {
                rectangle()
                fillColor = ColorPalette.violet
            }.build()
        } else {
             val backgroundBuilder = ShapeBuilder(context).apply {
                 rectangle()

                 if(day?.isToday == true) {
                     setStrokeColor(ColorPalette.violet)
                     strokeWidth = Dimens.dp(1)
                 } else {
                     setStrokeColor(ColorPalette.lightSmoke)
                     strokeWidth = Dimens.dp(1)
                 }

            }.build()

            label.background = backgroundBuilder
            TextStyler.setTextColor(label, ColorPalette.black)
        }

    }
}

/*
 * Passes every checked change to the item view's callback along with the part of day bound at
 * construction; the button itself is not passed on.
 */
package app.daypart

import android.widget.CompoundButton
import com.lanrevan.provin.core.entity.Calendar

/** A part of day's switch: reports the new state with the part to the item view's callback. */
class PartOfDaySwitchListener(
    private val view: PartOfDayItemView,
    private val partOfDay: Calendar.Day.DayAlarms,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) =
        view.onSwitchButtonCLickListener(isChecked, partOfDay)
}

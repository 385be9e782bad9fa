/*
 * Feeds a list of Calendar.Day.DayAlarms entries into PartOfDayItemView rows. Each bind sets the
 * part-of-day name, the styled time and type, the weekday text, the selected look and the switch.
 * Row clicks pass the item to onPartOfDayClickListener, while onSwitchButtonCLickListener is
 * handed to each new row view when it is created.
 */
package app.daypart

import android.view.ViewGroup
import app.ui.text.TextStyles
import androidx.recyclerview.widget.RecyclerView
import com.lanrevan.provin.core.entity.Calendar
import com.lanrevan.provin.presentation.ui.view.Typography
import localization.Strings
import ui.listeners.RecyclerLayoutParams
import app.recycler.SimpleListAdapter
import app.ui.card.StyledTextBuilder

class PartOfDayAdapter(
    val onSwitchButtonCLickListener: (partOfDayEnabled: Boolean, partOfDay: Calendar.Day.DayAlarms) -> Unit,
    val onPartOfDayClickListener: (partOfDay: Calendar.Day.DayAlarms) -> Unit,
): SimpleListAdapter<Calendar.Day.DayAlarms>() {

    override fun onItemClick(index: Int) {
        val partOfDay = items[index] as Calendar.Day.DayAlarms
        onPartOfDayClickListener(partOfDay)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleListAdapter.ItemHolder<*> {
        val view = PartOfDayItemView(parent.context, onSwitchButtonCLickListener)
        view.layoutParams = RecyclerLayoutParams.defaultParams()
        return SimpleListAdapter.ItemHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleListAdapter.ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)

        val view = holder.content as PartOfDayItemView
        val partOfDay = items[position] as Calendar.Day.DayAlarms
        // isSelected runs PartOfDayItemView.setSelected, which swaps the colours, so an enabled
        // alarm shows white on violet and a disabled one periwinkle on dark plum.
        view.isSelected = partOfDay.setting.enabled
        // This when has no else branch, so it must name every subtype of DayAlarms, and a new
        // subtype will not compile until it gets a label here.
        view.labelView.text = when (partOfDay) {
            is Calendar.Day.DayAlarms.Morning -> Strings.localize("Morning")
            is Calendar.Day.DayAlarms.Noon -> Strings.localize("Noon")
            is Calendar.Day.DayAlarms.Afternoon -> Strings.localize("Afternoon")
            is Calendar.Day.DayAlarms.Night -> Strings.localize("Night")
        }

        val timeStyle = StyledTextBuilder.Style(Typography.B40)
        val typeStyle = StyledTextBuilder.Style(Typography.B16)
        val builder = StyledTextBuilder()
        builder.append("${partOfDay.setting.hour}:${partOfDay.setting.minute}", timeStyle)
        builder.append(" ", null)
        builder.append(partOfDay.setting.type.toString(), typeStyle)
        builder.build(view.context)
        TextStyles.setStyledText(view.timeRangeView, builder)

        // Seven or more entries show the single localized EveryDay text; three weekdays would
        // instead show their toString values joined by a comma and a space.
        view.daysView.text = if (partOfDay.setting.weekDays.size > 6) {
            Strings.localize("EveryDay")
        } else {
            partOfDay.setting.weekDays.joinToString(", ")
        }

        val enabled = partOfDay.setting.enabled
        view.switchView.apply {
            // The listener is removed before isChecked is set, so restoring a recycled row's state
            // does not run the listener left over from the item it showed before. The new listener
            // is attached afterwards.
            setOnCheckedChangeListener(null)
            isChecked = enabled
            setOnCheckedChangeListener(PartOfDaySwitchListener(view, partOfDay))
        }
    }
}

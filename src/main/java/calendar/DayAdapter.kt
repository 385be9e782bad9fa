/*
 * Adapts a list of calendar days to DayItemView cells and keeps at most one day selected. A click
 * moves the selected flag, rebinds only the affected cells and then reports the day. The highlight
 * itself is drawn by the cell's setSelected.
 */
package calendar

import android.view.ViewGroup
import app.ui.text.TextStyles
import app.recycler.SimpleListAdapter
import app.theme.colors.ColorPalette
import app.ui.text.TextStyler
import com.lanrevan.provin.core.entity.Calendar
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.CellLayout

class DayAdapter(private val onDayClick: (Calendar.Day) -> Unit) : SimpleListAdapter<Calendar.Day>() {

    override fun onItemClick(position: Int) {
        // Example: day 2 is selected and day 5 is clicked, so 5 becomes selected, 2 is cleared,
        // and cells 2 and 5 rebind. With no earlier selection (-1), only the clicked cell rebinds.
        // Clicking the already selected day changes nothing but is still reported.
        val previousItem = items.indexOfFirst { it.selected }
        if(previousItem != position) {
            items[position].selected = true
            if (previousItem != -1) {
                items[previousItem].selected = false
                notifyItemChanged(previousItem)
            }

            notifyItemChanged(position)
        }

        onDayClick.invoke(items[position])
    }

    override fun onBindViewHolder(holder: SimpleListAdapter.ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)

        val content = holder.content as DayItemView
        val item = items[position]

        content.apply {
            dateLabel.text = item.date
            weekdayLabel.text = item.weekdayName
            // day must be set before isSelected, because DayItemView.setSelected reads day.isToday
            // to pick the outline colour.
            day = item
            isSelected = item.selected

            dateLabel.text = item.date

            if (item.isToday) {
                TextStyles.applyTypography(dateLabel, Typography.B12)
                TextStyler.setTextColor(dateLabel, ColorPalette.shadowBlack)
            } else {
                TextStyles.applyTypography(dateLabel, Typography.M12)
                TextStyler.setTextColor(dateLabel, ColorPalette.gray)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleListAdapter.ItemHolder<*> {
        return SimpleListAdapter.ItemHolder(DayItemView(parent.context).apply {
            layoutParams = CellLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
    }
}

/*
 * Binds product alarms to card rows that show each alarm's image and name, striking the name
 * through when the alarm is selected. onCreateViewHolder always wraps a new AlarmViewHolder, so
 * the cast of holder.content in onBindViewHolder holds.
 */
package app.slide

import android.graphics.Paint
import android.view.ViewGroup
import app.common.ImageRequestBuilder
import app.recycler.SimpleListAdapter
import com.lanrevan.provin.core.entity.Alarm
import ui.listeners.RecyclerLayoutParams

class AlarmAdapter : SimpleListAdapter<Alarm.ProductAlarm>() {

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        val alarm = items[position]
        (holder.content as AlarmViewHolder).apply {
            ImageRequestBuilder(context).apply {
                setResource(alarm.image)
                into(icon)
            }
            title.apply {
                text = alarm.name

                // Both branches are needed because rows are reused: without clearing the flag, a
                // recycled row would keep the strike-through of a selected alarm bound to it
                // earlier.
                if (alarm.selected) {
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    paintFlags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ItemHolder<*> {
        val content = AlarmViewHolder(parent.context)
        content.layoutParams = RecyclerLayoutParams.defaultParams()
        return ItemHolder(content)
    }
}

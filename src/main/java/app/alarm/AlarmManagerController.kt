package app.alarm

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.lanrevan.provin.core.entity.Alarm
import com.lanrevan.provin.data.alarmmanger.AlarmReceiver
import json.JsonEncoder

@SuppressLint("UnspecifiedImmutableFlag")
class AlarmManagerController(
    private val context: Application,
    private val modelUtils: JsonEncoder
) : AlarmController {

    /**
     * Looked up once at construction from the Application context passed in.
     */
    private val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /** Request codes of the alarms scheduled since the last cancel(). */
    private val scheduled = mutableSetOf<Int>()

    /**
     * The alarm's id is the request code, so scheduling an id again replaces the earlier one. The
     * receiver gets the alarm as JSON in the "alarm" extra. A time already past is not scheduled
     * (AlarmManager would fire it at once).
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    override fun schedule(alarm: Alarm) {
        if (alarm.date < System.currentTimeMillis()) return
        val intent = Intent(context, AlarmReceiver::class.java).putExtra("alarm", modelUtils.toJson(alarm))
        val pending = PendingIntent.getBroadcast(context, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        manager.set(AlarmManager.RTC_WAKEUP, alarm.date, pending)
        scheduled.add(alarm.id)
    }

    override fun cancel() {
        scheduled.forEach {
            val intent = Intent(context, AlarmReceiver::class.java)
            manager.cancel(PendingIntent.getBroadcast(context, it, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        }
        scheduled.clear()
    }
}

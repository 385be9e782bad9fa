package app.alarm

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.Application
import android.content.Context
import com.lanrevan.provin.core.entity.Alarm
import json.JsonEncoder

@SuppressLint("UnspecifiedImmutableFlag")
class AlarmManagerController(
    context: Application,
    private val modelUtils: JsonEncoder
) : AlarmController {

    /**
     * Looked up once at construction from the Application context passed in.
     */
    private val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    @SuppressLint("UnspecifiedImmutableFlag")
    override fun schedule(alarm: Alarm) {
    }

    override fun cancel() {
    }
}

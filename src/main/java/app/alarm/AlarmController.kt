/*
 * Contract for scheduling an Alarm and cancelling scheduled alarms.
 */
package app.alarm

import com.lanrevan.provin.core.entity.Alarm

interface AlarmController {
    fun schedule(alarm: Alarm)
    fun cancel()
}

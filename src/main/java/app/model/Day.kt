/*
 * Weekday choice whose isLocked lies outside equals, hashCode and copy.
 */
package app.model

import com.lanrevan.provin.core.entity.Calendar

data class Day(
    val name: Calendar.Day.AlarmSetting.WeekDay,
    var isSelect: Boolean,
){
    var isLocked:Boolean = false
}

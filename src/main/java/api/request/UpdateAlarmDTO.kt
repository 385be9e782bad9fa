/*
 * Gson request body for four daily alarm slots: morning, noon, afternoon and night. Each slot has
 * a time string, a snooze integer, a list of repeat strings and an on/off flag. That gives sixteen
 * fields, and every one is nullable, so any of them can be left null.
 */
package api.request

import com.google.gson.annotations.SerializedName as JsonName

data class UpdateAlarmDTO(
    @JsonName("morning_time")
    val morningTime: String?,
    @JsonName("noon_time")
    val noonTime: String?,
    @JsonName("afternoon_time")
    val afternoonTime: String?,
    @JsonName("night_time")
    val nightTime: String?,
    @JsonName("morning_snooze")
    val morningSnooze: Int?,
    @JsonName("noon_snooze")
    val noonSnooze: Int?,
    @JsonName("afternoon_snooze")
    val afternoonSnooze: Int?,
    @JsonName("night_snooze")
    val nightSnooze: Int?,
    @JsonName("morning_repeat")
    val morningRepeat: List<String>?,
    @JsonName("noon_repeat")
    val noonRepeat: List<String>?,
    @JsonName("afternoon_repeat")
    val afternoonRepeat: List<String>?,
    @JsonName("night_repeat")
    val nightRepeat: List<String>?,
    @JsonName("is_morning_on")
    val isMorningOn: Boolean?,
    @JsonName("is_noon_on")
    val isNoonOn: Boolean?,
    @JsonName("is_afternoon_on")
    val isAfternoonOn: Boolean?,
    @JsonName("is_night_on")
    val isNightOn: Boolean?,
)

/*
 * Carries alarm settings for four day periods, each with a time string, a snooze count, a list of
 * repeat values and an on flag. Every field defaults to null, so an instance can hold any subset
 * of them. Unlike the other model classes, it does not implement Model.
 */
package app.model

data class UpdateAlarm(
    val morningTime: String? = null,
    val noonTime: String? = null,
    val afternoonTime: String? = null,
    val nightTime: String? = null,
    val morningSnooze: Int? = null,
    val noonSnooze: Int? = null,
    val afternoonSnooze: Int? = null,
    val nightSnooze: Int? = null,
    val morningRepeat: List<String>? = null,
    val noonRepeat: List<String>? = null,
    val afternoonRepeat: List<String>? = null,
    val nightRepeat: List<String>? = null,
    val isMorningOn: Boolean? = null,
    val isNoonOn: Boolean? = null,
    val isAfternoonOn: Boolean? = null,
    val isNightOn: Boolean? = null
)

/*
 * Models a user's alarm calendar as days, each split into four alarm parts that hold one setting
 * and a list of planned doses. Calendar derives the week's starting index, whether anything is
 * planned, and the still-pending alarms from today onward, each wrapped as a NextAlarm. NextAlarm
 * turns a part's parsed time into a countdown. The many getters inside the nested types only
 * return existing fields under other names. Every time comparison re-parses the setting's date,
 * hour, minute and AM/PM strings, so a setting that fails to parse throws wherever it is read.
 */
package com.lanrevan.provin.core.entity

import android.os.Parcel
import android.os.Parcelable
import app.model.Brand
import app.model.ImageInfo
import app.model.Model
import localization.Strings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

data class Calendar(val days: List<Calendar.Day>,
                    val username: String) : Model {

    /** One alarm slot per part of each day (morning, noon, afternoon, night), in day order. */
    fun entries(): List<Entry> = days.flatMap { day -> day.parts.map { Entry(it) } }
    /**
     * Returns the flattened part entries, not the days list, despite the name.
     */
    fun days() = entries()
    data class Entry(val day: Day.DayAlarms) {
        val dayAlarms get() = day
    }


    /**
     * Index of the last first-of-week day at or before today. For example, with today at index 5
     * and a week start at index 2, this gives 2. With no today, indexOfFirst yields -1, the
     * sublist is empty, and the result is 0; it is also 0 when no week start precedes today.
     */
    val weekStartIndex: Int
        get() {
            val todayIndex = days.indexOfFirst { it.isToday }
            val indexOfLast = days.subList(0, todayIndex + 1).indexOfLast { it.isFirstOfWeek }
            return if (indexOfLast != -1) indexOfLast else 0
        }

    // True when at least one part of any day has a plan
    fun hasPlan() = days.any { it.parts.any { it.plans.isNotEmpty() } }

    /**
     * Recomputed on each read against the current clock, so results shift as time passes.
     */
    val upcomingAlarms: List<NextAlarm>
        get() {
            val result = mutableListOf<NextAlarm>()
            val now = java.util.Calendar.getInstance().time
            // Days before today are skipped; if no day is marked today, every day is dropped and
            // the list is empty.
            val upComingDays = days.dropWhile { !it.isToday }
            for (day in upComingDays) {
                for (part in day.parts) {
                    val active = part.settings.active
                    val notTakenPlan = part.plans.find { !it.isTaken }
                    val isPassed = part.settings.dateTime < now
                    // A part counts only if it is active, has at least one untaken plan, and its
                    // time is not already earlier than now. A time equal to now still counts.
                    if (active && notTakenPlan != null && !isPassed) {
                        result.add(NextAlarm(day, part))
                    }
                }
            }
            return result
        }

    /**
     * The month and year values are private constructor values that are not read elsewhere in this
     * class.
     */
    data class Day(val date:String,
                   private val month: String,
                   private val year: String,
                   val weekdayName:String,
                   val dayOfMonth: String,
                   val isToday: Boolean,
                   val isFirstOfWeek: Boolean,
                   val morning : DayAlarms.Morning,
                   val noon : DayAlarms.Noon,
                   val afternoon : DayAlarms.Afternoon,
                   val night : DayAlarms.Night) : Model{

        /**
         * Declared in the body, so it is left out of equals, hashCode and copy; it starts from
         * isToday and can be changed by the caller.
         */
        var selected = isToday
        /**
         * The order is fixed as morning, noon, afternoon, night; entries and upcomingAlarms follow
         * it.
         */
        val parts : List<DayAlarms> = listOf(morning, noon, afternoon, night)
        /**
         * Subclasses override both properties, so the base getters and aliases read the subclass
         * values.
         */
        sealed class DayAlarms(open val settings : AlarmSetting, open val plans : List<DayAlarm>) {
            /** The names the alarm schedulers read the part's setting and plans under. */
            val setting get() = settings
            fun setting() = settings
            fun alarmSetting() = settings
            val alarmSetting get() = settings
            val alarms get() = plans
            fun alarms() = plans
            data class Morning(override val settings: AlarmSetting,
                               override val plans: List<DayAlarm>) : DayAlarms(settings, plans)
            data class Noon(override val settings: AlarmSetting,
                            override val plans: List<DayAlarm>) : DayAlarms(settings, plans)
            data class Afternoon(override val settings: AlarmSetting,
                                 override val plans: List<DayAlarm>) : DayAlarms(settings, plans)
            data class Night(override val settings: AlarmSetting,
                             override val plans: List<DayAlarm>) : DayAlarms(settings, plans)
        }

        data class AlarmSetting (val date: String,
                                 val hour: Int,
                                 val minute: Int,
                                 val amPm: AmPm,
                                 val active: Boolean,
                                 val snooze: Int,
                                 val repeat: List<WeekDay>
        ) : Model {
            /** The names the alarm schedulers read the time and the snooze minutes under. */
            fun date() = dateTime
            val calendar get() = dateTime
            val snoozeMinutes get() = snooze
            val minutes get() = snooze
            /** The names the alarm editors read the setting under. */
            val enabled get() = active
            val isOn get() = active
            val type get() = amPm
            val ampm get() = amPm
            val weekDays get() = repeat
            val daysOfWeek get() = repeat
            val snoozeInterval get() = snooze
            /**
             * Uses 12-hour hh and the AM/PM marker in Locale.US, so hour should be 1 to 12. For
             * example, hour 7, minute 5 and PM format as "7:5 PM" after the date, which
             * SimpleDateFormat accepts. Input that cannot be parsed throws.
             */
            val dateTime: Date
                get() = SimpleDateFormat("yyyy-MM-dd hh:mm aaa", Locale.US)
                    .parse("$date $hour:$minute $amPm")!!



            /**
             * The order runs Saturday to Friday, so ordinal 0 is Saturday.
             */
            enum class WeekDay(val label: String) {
                SATURDAY("Sat"),
                SUNDAY("Sun"),
                MONDAY("Mon"),
                TUESDAY("Tue"),
                WEDNESDAY("Wed"),
                THURSDAY("Thu"),
                FRIDAY("Fri");

                /** The label under the name the alarm editor compares. */
                val shortName get() = label

                /**
                 * Returns a translated two-letter key, while label keeps the untranslated
                 * three-letter form.
                 */
                override fun toString(): String {
                    return when (this){
                        Calendar.Day.AlarmSetting.WeekDay.SATURDAY -> Strings.translate("Sa")
                        Calendar.Day.AlarmSetting.WeekDay.SUNDAY -> Strings.translate("Su")
                        Calendar.Day.AlarmSetting.WeekDay.MONDAY -> Strings.translate("Mo")
                        Calendar.Day.AlarmSetting.WeekDay.TUESDAY -> Strings.translate("Tu")
                        Calendar.Day.AlarmSetting.WeekDay.WEDNESDAY -> Strings.translate("We")
                        Calendar.Day.AlarmSetting.WeekDay.THURSDAY -> Strings.translate("Th")
                        Calendar.Day.AlarmSetting.WeekDay.FRIDAY -> Strings.translate("Fr")
                    }
                }
            }

            /**
             * Parcels by enum name, so createFromParcel's valueOf must receive the exact constant
             * name that was written.
             */
            enum class AmPm : Parcelable {
                AM, PM;

                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(out: Parcel, flags: Int) {
                    out.writeString(name)
                }

                /**
                 * These strings must match what the "aaa" pattern in dateTime parses under
                 * Locale.US.
                 */
                override fun toString(): String {
                    return when (this) {
                        AM -> "AM"
                        PM -> "PM"
                    }
                }

                companion object CREATOR : Parcelable.Creator<AmPm> {
                    override fun createFromParcel(parcel: Parcel): AmPm {
                        return valueOf(parcel.readString()!!)
                    }

                    override fun newArray(size: Int): Array<AmPm?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        data class DayAlarm(val id: Int,
                        val dose: Int,
                        val doseUnit: String,
                        val isTaken: Boolean,
                        val fields: AlarmFields) :
            Model {
            /**
             * A mutable copy of isTaken that isOn reads and writes; isTaken itself never changes.
             * Like selected, it is outside equals and copy.
             */
            var checked = isTaken
            /** The names the reminder list and its detail sheet read: the taken flag and the supplement's product. */
            var isOn: Boolean
                get() = checked
                set(value) { checked = value }
            val product get() = fields

            data class AlarmFields (val id : Int,
                                val name: String,
                                val brand: Brand,
                                val defaultSku: com.lanrevan.provin.core.entity.Product.Sku,
                                val recommendationCount: Int,
                                val images : List<ImageInfo>,
                                val categoryColor: String?,
                                val usingSuggestion: String?,
                                val allDose: Int,
                                val takenDose: Int) : Model {
                var selected = false
                /** The names the supplement detail reads: name, pills (doses) in all and left, suggestion, colour. */
                val title get() = name
                val pillsTotal get() = allDose
                /**
                 * Computed as allDose minus takenDose with no lower bound, so it goes negative
                 * when more is taken than allotted.
                 */
                val pillsLeft get() = allDose - takenDose
                val suggestedUse get() = usingSuggestion
                val color get() = categoryColor
                val percent get() = takenPercent
                /**
                 * Zero doses give 0 to avoid dividing by zero. Otherwise the value is truncated,
                 * so 3 of 4 gives 75 and 1 of 3 gives 33.
                 */
                val takenPercent = if (allDose == 0) 0 else ((takenDose / allDose.toFloat()) * 100.0f).toInt()
            }
        }
    }

    data class NextAlarm(val day: Day,
                         val partOfDay: Day.DayAlarms) {
        /**
         * Splits the milliseconds until the alarm into whole days, leftover hours and leftover
         * minutes. For example, 90,060,000 ms gives 1 day, 1 hour and 1 minute. A time already
         * past yields negative parts, because conversion truncates toward zero.
         */
        val remainingTime: Time
            get() {
                val now = java.util.Calendar.getInstance().time
                val diff = partOfDay.settings.dateTime.time - now.time
                return Time(
                    TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS),
                    TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS) % 24,
                    TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS) % 60
                )
            }

        data class Time(val day: Long, val hour: Long, val minutes: Long)
    }
}

/*
 * Edits one alarm in a bottom sheet and reports the result through the onConfirm callback.
 * newInstance stores the alarm and callback and builds seven Day entries from the alarm's week
 * days. The content view's save handler reads those days, the snooze options and the view's time
 * and active state, then invokes onConfirm. The repeat and snooze buttons open child dialogs that
 * receive the same days and snooze lists. onSheetDismissed then refreshes the summary rows from
 * those lists and clears the child dialog references so the buttons can open them again.
 */
package com.lanrevan.provin.presentation.ui.screen.reminder.edit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import app.alarm.edit.AlarmEditDialog
import app.model.Day
import app.model.Snooze
import localization.Strings
import com.lanrevan.provin.core.entity.Calendar
import com.lanrevan.provin.core.entity.SnoozeTime
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragment
import com.lanrevan.provin.presentation.ui.screen.reminder.repeat.RepeatDialog
import com.lanrevan.provin.presentation.ui.screen.reminder.snooz.SnoozeDialog as SnoozeDialogFragment

class EditAlarmDialog : BaseBottomSheetDialogFragment<AlarmEditDialog>(), BaseBottomSheetDialogFragment.BottomSheetStateListener {

    //** extras**
    companion object {
        /**
         * Fallback snooze id when the alarm has no minutes; it matches the id 0 of the OFF option.
         */
        const val DEFAULT_POSITION = 0

        fun newInstance(
            partOFDay: Calendar.Day.DayAlarms,
            onConfirm: ((String, Boolean, Boolean, List<String>, Boolean, Int?, Boolean) -> Unit)?
        ): EditAlarmDialog = EditAlarmDialog().apply {
            val callback = onConfirm
            this.onConfirm = callback
            // Must be assigned before the days list is built, because the Monday to Saturday
            // entries read this field rather than the parameter.
            this.partOfDay = partOFDay
            // Adds seven entries from Sunday to Saturday; a day starts selected only when some
            // week day's shortName matches, and a null alarmSetting or weekDays leaves it
            // unselected.
            days.addAll(
                listOf(
                    Day(
                        Calendar.Day.AlarmSetting.WeekDay.SUNDAY,
                        partOFDay.alarmSetting?.weekDays?.any { it.shortName == "Sun" } == true
                    ),
                    Day(
                        Calendar.Day.AlarmSetting.WeekDay.MONDAY,
                        partOfDay?.alarmSetting?.weekDays?.any {
                            it.shortName == "Mon"
                        } == true
                    ),
                    Day(
                        Calendar.Day.AlarmSetting.WeekDay.TUESDAY,
                        partOfDay?.alarmSetting?.weekDays?.any {
                            it.shortName == "Tue"
                        } == true
                    ),
                    Day(
                        Calendar.Day.AlarmSetting.WeekDay.WEDNESDAY,
                        partOfDay?.alarmSetting?.weekDays?.any {
                            it.shortName == "Wed"
                        } == true
                    ),
                    Day(
                        Calendar.Day.AlarmSetting.WeekDay.THURSDAY,
                        partOfDay?.alarmSetting?.weekDays?.any {
                            it.shortName == "Thu"
                        } == true
                    ),
                    Day(
                        Calendar.Day.AlarmSetting.WeekDay.FRIDAY,
                        partOfDay?.alarmSetting?.weekDays?.any {
                            it.shortName == "Fri"
                        } == true
                    ),
                    Day(
                        Calendar.Day.AlarmSetting.WeekDay.SATURDAY,
                        partOfDay?.alarmSetting?.weekDays?.any {
                            it.shortName == "Sat"
                        } == true
                    ),
                )
            )
        }
    }

    //** state**
    private val snoozeOptions = arrayListOf(
        (Snooze(0, SnoozeTime.OFF)),
        (Snooze(3, SnoozeTime.TREE_MINUTES)),
        (Snooze(5, SnoozeTime.FIVE_MINUTES)),
        (Snooze(10, SnoozeTime.TEN_MINUTES)),
        (Snooze(15, SnoozeTime.FIFTEEN_MINUTES)),
    )
    /**
     * Filled only by newInstance; an instance created another way opens with no days to choose
     * from.
     */
    private val days = arrayListOf<Day>()

    /**
     * Receives the time, a constant false, the active flag, the selected days' short names,
     * whether any day is locked, the checked snooze value and whether any snooze option is
     * enabled.
     */
    var onConfirm: ((String, Boolean, Boolean, List<String>, Boolean, Int?, Boolean) -> Unit)? = null
    private var partOfDay: Calendar.Day.DayAlarms? = null

    private var repeatDialog: RepeatDialog? = null
    private var snoozeDialog: SnoozeDialogFragment? = null

    /**
     * The sheet takes the height of its content instead of a fixed size.
     */
    override fun getSheetHeight(): Int = LayoutParams.WRAP_CONTENT
    override fun createContentView(inflater: LayoutInflater): View = AlarmEditDialog(
        context = requireContext(),
        localizationManager = injectedService,
        onCancel = { dismiss() },
        onSave = {
            val selectedDays = days.filter { day -> day.isSelect }.map { it.name.shortName }
            val snooze = snoozeOptions.firstOrNull { it.isChecked }
            onConfirm?.invoke(
                contentView?.time ?: "00:00",//** time
                false,
                contentView?.active ?: false,
                selectedDays,//** weekDays**
                days.any { it.isLocked },
                snooze?.snoozeTime?.value,
                snoozeOptions.any { it.isEnabled }
            )
        },
        onRepeatClick = {
            if (repeatDialog == null) {
                // Hands the days list to the repeat dialog; the null check above allows only one
                // repeat dialog until onSheetDismissed clears the reference.
                val dialog = RepeatDialog().apply { repeatOptions = days }
                repeatDialog = dialog
                dialog.show(childFragmentManager, null)
            }
        },
        onSnoozeClick = {
            if (snoozeDialog == null) {
                val dialog = SnoozeDialogFragment().apply {
                    // Marks as checked the option whose id equals the alarm's minutes, so 10
                    // checks the ten-minute entry; a value outside 0, 3, 5, 10 and 15 leaves none
                    // checked, and save then passes null.
                    snoozeTimes = snoozeOptions.onEach {
                        it.isChecked = it.id == (partOfDay?.alarmSetting?.minutes ?: DEFAULT_POSITION)
                    }
                }
                snoozeDialog = dialog
                dialog.show(childFragmentManager, null)
            }
        },
        alarm = partOfDay
    )

    override fun onSheetDismissed() {
        val snooze = snoozeOptions.firstOrNull { it.isChecked }
        val selectedDays = days.filter { day -> day.isSelect }

        // More than six selected means all seven days, so the row shows the localized every-day
        // text instead of a list of names.
        val repeatText = if (selectedDays.size > 6) {
            Strings.localized("EveryDay")
        } else {
            selectedDays.joinToString(", ") { it.name.toString() }
        }

        contentView?.repeatRow?.setValue(repeatText)
        // When no option is checked, the row shows the localized off text.
        contentView?.snoozeRow?.setValue(snooze?.snoozeTime?.label ?: Strings.localized("off"))
        // Clearing both references lets the next repeat or snooze click create and show a new
        // dialog.
        repeatDialog = null
        snoozeDialog = null
    }
}

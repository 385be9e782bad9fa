/*
 * Runs the reminder list screen by building a ReminderListView whose callbacks either open one of
 * three bottom-sheet dialogs or pass user actions to ReminderListViewModel and the reminder
 * analytics tracker. Each open dialog is held in a nullable field, and a callback opens a new one
 * only while its field is null, so repeated taps cannot stack copies. onSheetDismissed clears all
 * three fields and reloads the calendar. Alarm edits and toggles become an UpdateAlarm that sets
 * only the fields of the chosen DayAlarms period. Once the view exists, every calendar value the
 * view model emits is pushed into the view.
 */
package com.lanrevan.provin.presentation.ui.screen.reminder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import app.model.UpdateAlarm
import app.theme.colors.ColorPalette
import app.views.ViewColors
import com.lanrevan.provin.core.entity.Calendar.Day.DayAlarms
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import com.lanrevan.provin.presentation.ui.screen.reminder.detail.ReminderDetailDialog
import com.lanrevan.provin.presentation.ui.screen.reminder.edit.EditAlarmDialog
import com.lanrevan.provin.presentation.ui.screen.reminder.supplements.AddSupplementsDialog
import org.koin.android.ext.android.inject

class ReminderListFragment : BaseFragmentVMState() {

    companion object {
        const val defaultIndex = 0
    }

    override val viewModel by inject<ReminderListViewModel>()
    /**
     * Non-null from creation until a sheet is dismissed; onEditAlarm checks it to avoid opening a
     * second edit dialog.
     */
    private var editDialog: EditAlarmDialog? = null
    /**
     * Shared by onCreatePlan and onProductRecommendation, so at most one supplements dialog is
     * opened from either entry point.
     */
    private var supplementsDialog: AddSupplementsDialog? = null
    private var detailDialog: ReminderDetailDialog? = null
    override fun onSheetDismissed() {
        super.onSheetDismissed()
        // A closed sheet may have added, taken or removed supplements: the list is loaded again.
        viewModel.requestCalendar()
        // All three are cleared, not just the closed one, because this callback takes no argument
        // telling which sheet closed.
        editDialog = null
        supplementsDialog = null
        detailDialog = null
    }

    /**
     * isAuthenticated is read once here, so a later login does not change this value; the onLogin
     * and onGetSupplements callbacks reload the calendar instead.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = ReminderListView(
        context = requireContext(),
        isAuthenticated = viewModel.settingRepository.isLoggedIn(),
        cms = remoteConfig,
        onCreatePlan = {
            if (supplementsDialog == null) {
                // The field is assigned before show, and onRetry reloads the calendar through the
                // same view model call used after dismissal.
                supplementsDialog = AddSupplementsDialog().apply {
                    onRetry = { viewModel.requestCalendar() }
                }.also {
                    it.show(childFragmentManager, null)
                }
            }
        },
        onToggle = { isOn, index ->
            analytics.reminderTracker.trackTakeSupplements(index, Analytics.From.Reminder)
            viewModel.takeSup(isOn, index)
        },
        onEditAlarm = { dayAlarms ->

            if (editDialog == null) {
                // The callback sends an analytics label and one period-specific update, then
                // closes the dialog.
                editDialog = EditAlarmDialog.newInstance(dayAlarms) { time, isMorningTime, isOn, repeat, isRepeat, snooze, isSnooze ->

                    val editedTimeName = if (isMorningTime) "Edit alarm" else null
                    val onOffName = if (isOn) "enable" else "disable"
                    val editRepeatName = if (isRepeat) "Edit repeat" else null
                    val snoozeName = if (isSnooze) "snooze" else null
                    // Flags are joined with "/" and the on/off word always comes last; for
                    // example, isMorningTime true, isRepeat false, isSnooze true and isOn false
                    // give "Edit alarm/snooze/disable".
                    val editTypes = buildString {
                        if (editedTimeName != null) append(editedTimeName + "/")
                        if (editRepeatName != null) append(editRepeatName + "/")
                        if (snoozeName != null) append(snoozeName + "/")
                        append(onOffName)
                    }
                    analytics.reminderTracker.trackEditAlarm(dayAlarms, Analytics.From.Reminder, editTypes)

                    // Only the four fields of the matching period are set, and every other
                    // UpdateAlarm field keeps its constructor default.
                    when (dayAlarms) {

                        is DayAlarms.Morning -> {
                            viewModel.updateAlarm(
                                UpdateAlarm(
                                    morningTime = time,
                                    isMorningOn = isOn,
                                    morningRepeat = repeat,
                                    morningSnooze = snooze
                                )
                            )
                        }
                        is DayAlarms.Noon -> {
                            viewModel.updateAlarm(
                                UpdateAlarm(
                                    noonTime = time,
                                    isNoonOn = isOn,
                                    noonRepeat = repeat,
                                    noonSnooze = snooze
                                )
                            )

                        }
                        is DayAlarms.Afternoon -> {
                            viewModel.updateAlarm(
                                UpdateAlarm(
                                    afternoonTime = time,
                                    isAfternoonOn = isOn,
                                    afternoonRepeat = repeat,
                                    afternoonSnooze = snooze
                                )
                            )
                        }
                        is DayAlarms.Night -> {
                            viewModel.updateAlarm(
                                UpdateAlarm(
                                    nightTime = time,
                                    isNightOn = isOn,
                                    nightRepeat = repeat,
                                    nightSnooze = snooze
                                )
                            )

                        }
                    }
                    // Dismissed only after the update has been requested.
                    editDialog?.dismiss()
                }
                editDialog?.show(childFragmentManager, null)
            }
        },
        onToggleAlarm = { isOn, dayAlarms ->
            when (dayAlarms) {
                is DayAlarms.Morning -> {
                    // A toggle sets just the on flag of one period, leaving its time, repeat and
                    // snooze at the UpdateAlarm defaults.
                    viewModel.updateAlarm(UpdateAlarm(isMorningOn = isOn))
                }
                is DayAlarms.Noon -> {
                    viewModel.updateAlarm(UpdateAlarm(isNoonOn = isOn))

                }
                is DayAlarms.Afternoon -> {
                    viewModel.updateAlarm(UpdateAlarm(isAfternoonOn = isOn))

                }
                is DayAlarms.Night -> {
                    viewModel.updateAlarm(UpdateAlarm(isNightOn = isOn))

                }
            }
            val onOffName = if (isOn) "enable" else "disable"
            analytics.reminderTracker.trackEditAlarm(dayAlarms, Analytics.From.Reminder, onOffName)
        },
        onDetail = { plan ->

            if (detailDialog == null) {

                // The dialog's callbacks capture the same plan object that the view passed in.
                detailDialog = ReminderDetailDialog().apply {
                    this.plan = plan
                    // plan.isOn is flipped in place before it is sent, so takeSup gets the new
                    // state; for example, a plan that was on is sent as false.
                    this.onToggle = {
                        plan.isOn = !plan.isOn
                        viewModel.takeSup(plan.isOn, plan.id)
                        analytics.reminderTracker.trackTakeSupplements(plan.id, Analytics.From.Detail)
                    }
                    this.onAddToCart = {
                        viewModel.addToCard(plan.product)
                    }
                    // The product is removed by its id, and the detail sheet is then closed, which
                    // ends with the calendar reload in onSheetDismissed.
                    this.onRemove = {
                        viewModel.remove(plan.product.id)
                        detailDialog?.dismiss()
                    }
                }

                detailDialog?.show(childFragmentManager, null)
            }

        },
        onProductRecommendation = {

            if (supplementsDialog == null) {
                // Same guarded path as onCreatePlan, sharing the supplementsDialog field.
                supplementsDialog = AddSupplementsDialog().apply {
                    onRetry = { viewModel.requestCalendar() }
                }.also {
                    it.show(childFragmentManager, null)
                }
            }


        },
        onGetSupplements = {

            ensureUserLogin(
                from = Analytics.From.Reminder,
                onFinish = {
                },
                onLoggedIn = {
                    viewModel.requestCalendar()
                }
            )

        },
        onLogin = {
            viewModel.requestCalendar()
        }

    )


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewColors.setBackgroundColor(view, ColorPalette.offWhite)

        viewModel.apply {
            // The observer is bound to viewLifecycleOwner, so it stops receiving values once the
            // view is destroyed. Casting to the nullable ReminderListView? lets the safe call skip
            // the update when rootView is null.
            calendar.observe(viewLifecycleOwner, Observer {
                (rootView as ReminderListView?)?.showCalendar(it)
            })
        }

        // Log that the reminder page was opened
        analytics.logEvent(
            Analytics.Event(Analytics.Name.OPEN_REMINDER_PAGE, Analytics.ParamType.OPEN),
            Analytics.Entity.REMINDER,
            HashMap(),
            Analytics.From.Reminder
        )

    }

}

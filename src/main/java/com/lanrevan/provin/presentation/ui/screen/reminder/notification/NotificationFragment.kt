/*
 * Shows the ringing alarm screen for an alarm passed as JSON, then lets the user close it, mark
 * the alarm's products as taken, snooze it or refresh the calendar shown on it. The alarm is
 * decoded with Gson when the root view is built, and the four AlarmScreen callbacks are close,
 * take, snooze and refresh, in that order. The take callback reports each plan to the view model
 * and schedules a dismissal five seconds later. The snooze callback reschedules through
 * AlarmController. Once the view exists, calendar updates from the view model fill in the title
 * and the Next Alarm line.
 */
package com.lanrevan.provin.presentation.ui.screen.reminder.notification

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.text.TextStyles
import app.alarm.AlarmController
import app.ui.alarm.AlarmType
import app.ui.alarm.AlarmScreen
import alarmview.DismissRunnable
import app.ui.card.StyledTextBuilder
import localization.Strings
import com.lanrevan.provin.core.entity.Alarm
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import com.lanrevan.provin.presentation.ui.view.Typography
import app.ui.alarm.DayName
import app.views.ViewColors
import json.JsonEncoder
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.TimeUnit

class NotificationFragment : BaseFragmentVMState() {

    override val viewModel: NotificationViewModel by viewModel()
    private val serializerHolder: JsonEncoder by inject()
    private val alarmController: AlarmController by inject()
    var handler: Handler? = null

    override fun onCreateRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The JSON is read from the hosting activity's intent extra "alarm", not from the fragment
        // arguments; a missing extra leaves alarm null.
        val alarmJson = activity?.intent?.extras?.getString("alarm")
        val alarm = alarmJson?.let {
            val encoder = serializerHolder
            // A parse failure is printed and yields null, so the screen is still built with a null
            // alarm.
            runCatching {
                encoder.gson.fromJson<Alarm>(
                    it,
                    AlarmType().type
                )
            }.onFailure {
                it.printStackTrace()
            }.getOrNull()
        }

        return AlarmScreen(
            requireContext(),
            remoteConfig,
            alarm,
            {
                requireActivity().finish()
            },
            {
                // A new main-thread Handler is created on each take; every plan id of the alarm is
                // sent to takeSup, then DismissRunnable runs 5000 ms later.
                handler = Handler(Looper.getMainLooper())
                analytics.reminderTracker.trackTakeSupplements(
                    0,
                    Analytics.From.Notification
                )
                alarm?.plans?.forEach {
                    viewModel.takeSup(it.id)
                }
                handler?.postDelayed(DismissRunnable(this), 5000)
            },
            {
                // Snooze: the alarm rings again after its part's snooze minutes (in place of the
                // scheduled follow-up, whose id it takes), and the alarm screen closes.
                alarm?.let {
                    // With snooze 5, the alarm is set 300000 ms from now; id 7 becomes 100007, and
                    // a follow-up with id 100007 stays 100007, so repeated snoozes reuse one id.
                    val snoozed = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(it.alarmSetting.snooze.toLong())
                    alarmController.schedule(Alarm(it.id % 100_000 + 100_000, snoozed, it.alarmSetting, it.plans))
                }
                requireActivity().finish()
            },
            {
                // Reloads the calendar through the view model, which feeds the calendars observer
                // registered in onViewCreated.
                viewModel.requestCalder()
            }
        )
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops the handler reference when the fragment is destroyed.
        this.handler = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        analytics.trackEvent(
            Analytics.EventKey(
                Analytics.Name.OPEN_REMINDER_NOTIFICATION,
                Analytics.ParamType.OPEN
            ), Analytics.Entity.REMINDER, hashMapOf(), Analytics.From.NoPage
        )
        // Runs on each calendar emission while the view exists; when rootView is null, the update
        // is skipped.
        viewModel.calendars.observe(viewLifecycleOwner) { cal ->
            (rootView as AlarmScreen?)?.let { screen ->
                screen.titleView.text =
                    "${DayName.of(java.util.Calendar.getInstance())}, ${cal.username}"
                // The first day's alarms supply the Next Alarm time; firstOrNull gives null when
                // days() is empty, and each setting field is then read through safe calls.
                val firstAlarm = cal.days().firstOrNull()?.dayAlarms
                TextStyles.setStyledText(
                    screen.messageView,
                    StyledTextBuilder().apply {
                        addSegment(
                            Strings.localize("Next Alarm"),
                            StyledTextBuilder.SpanAttribute(Typography.R14)
                        )
                        addSegment(
                            "${firstAlarm?.setting?.hour}:${firstAlarm?.setting?.minute} ${firstAlarm?.setting?.amPm}",
                            StyledTextBuilder.SpanAttribute(Typography.B14)
                        )
                    }
                )
            }
        }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}

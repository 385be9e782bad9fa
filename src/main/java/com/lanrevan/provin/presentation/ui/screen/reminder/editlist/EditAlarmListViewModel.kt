/*
 * Loads the reminder calendar from UserRepository, publishes it through calendarLiveData and
 * rebuilds the device alarms from it, moving the UiState from Loading to Data, Empty or
 * NetworkError. A load starts as soon as the view model is created and again whenever updateAlarm
 * gets an Empty result. On success, AlarmController.cancel runs first, then each calendar day gets
 * a main alarm and, when it has snooze minutes, a follow-up alarm.
 */
package com.lanrevan.provin.presentation.ui.screen.reminder.editlist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.alarm.AlarmController
import app.model.UpdateAlarm
import app.result.ApiResult
import app.ui.state.UiState
import app.ui.state.UiStateViewModel
import com.lanrevan.provin.core.entity.Alarm
import com.lanrevan.provin.core.entity.Calendar
import com.lanrevan.provin.data.network.repository.UserRepository
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class EditAlarmListViewModel(
    private val alarmManger: AlarmController,
    private val userRepository: UserRepository
) : UiStateViewModel() {

    /**
     * Holds the last successfully loaded calendar; it is set with postValue from the coroutine, so
     * observers receive it on the main thread.
     */
    val calendarLiveData = MutableLiveData<Calendar>()

    init {
        requestCalder()
    }

    fun requestCalder() {
        viewModelScope.launch {
            setUiState(UiState.Loading)
            // Any other ApiResult kind falls to the empty else branch and leaves the state at
            // Loading.
            when (val it = userRepository.calendarReminder()) {
                is ApiResult.Success -> {
                    setUiState(UiState.Data)
                    calendarLiveData.postValue(it.model)
                    // cancel is called before the loop, so every schedule call of this load comes
                    // after it.
                    alarmManger.cancel()
                    // The day's position in days() becomes the main alarm id, so the third day
                    // gets id 2; each product's image is the first entry of its images.
                    it.model.days().forEachIndexed { index, day ->
                        val timeInMillis = day.dayAlarms.setting.calendar.time
                        alarmManger.schedule(
                            Alarm(
                                index,
                                timeInMillis,
                                day.dayAlarms.setting,
                                day.dayAlarms.alarms.map { sup ->
                                    Alarm.ProductAlarm(
                                        sup.fields.id,
                                        sup.fields.name,
                                        sup.fields.images.first().url
                                    )
                                })
                        )
                        // Snooze alarm: separate id range, fires snoozeMinutes after the main alarm
                        if (day.dayAlarms.setting.snoozeMinutes != 0) {
                            // The follow-up id is 100000 plus the index, so day 2 with
                            // snoozeMinutes 10 gets id 100002 and fires 600000 ms after the main
                            // alarm.
                            alarmManger.schedule(
                                Alarm(
                                    100000 + index,
                                    day.dayAlarms.setting.calendar.time + TimeUnit.MINUTES.toMillis(
                                        day.dayAlarms.setting.snoozeMinutes.toLong()
                                    ),
                                    day.dayAlarms.setting,
                                    day.dayAlarms.alarms.map { sup ->
                                        Alarm.ProductAlarm(
                                            sup.fields.id,
                                            sup.fields.name,
                                            sup.fields.images.first().url
                                        )
                                    })
                            )
                        }
                    }
                }
                is ApiResult.Empty ->
                    setUiState(UiState.Empty)
                is ApiResult.NetworkError ->
                    setUiState(UiState.NetworkError)
                else -> {

                }
            }
        }
    }

    fun updateAlarm(it: UpdateAlarm) {
        viewModelScope.launch {
            // Only an Empty result reloads the calendar and reschedules alarms; Success and every
            // other result change nothing.
            when (userRepository.updateAlarm(it)) {
                is ApiResult.Success -> {
                }
                is ApiResult.Empty -> {
                    requestCalder()
                }
                else -> {

                }
            }
        }
    }
}

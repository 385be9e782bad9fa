/*
 * Loads the user's reminder calendar, exposes it to the screen and turns each active day into
 * scheduled alarms. Creating the view model starts the request, which sets the UI state to Loading
 * and then to Data, Empty or NetworkError depending on the repository result. On success the
 * calendar is posted to calendars before any alarm is scheduled through the AlarmController. Each
 * qualifying day gets one alarm, plus a follow-up when its setting has non-zero minutes. takeSup
 * passes one id to the repository's takeSupplement call without touching the UI state.
 */
package com.lanrevan.provin.presentation.ui.screen.reminder.notification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.alarm.AlarmController
import app.result.ApiResult
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState
import com.lanrevan.provin.core.entity.Alarm
import com.lanrevan.provin.core.entity.Calendar
import com.lanrevan.provin.data.network.repository.UserRepository
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class NotificationViewModel(
    private val alarmManger: AlarmController,
    private val userRepository: UserRepository
) : StateNavigationViewModel() {
    /**
     * Holds the last fetched calendar; postValue is used, so observers get the value on the main
     * thread.
     */
    val calendars = MutableLiveData<Calendar>()

    init {
        viewModelScope.launch {
            requestCalder()
        }
    }

    /**
     * Returns the launched Job; calling it again starts a new request alongside any one still
     * running.
     */
    fun requestCalder() = viewModelScope.launch {
        setUiState(UiState.Loading)
        // An API error shows the network error, as NetworkError does.
        when (val responseStatus = userRepository.calendarReminder()) {
            is ApiResult.Success -> {
                setUiState(UiState.Data)
                calendars.postValue(responseStatus.data)

                // The day's position in days() becomes the alarm id, so the first alarm of day 3
                // gets id 3.
                responseStatus.data.days().forEachIndexed { index, day ->
                    day.dayAlarms.run {
                        // Only a switched-on part with supplements rings.
                        if (!setting().active || alarms().isEmpty()) return@forEachIndexed
                        alarmManger.schedule(
                            Alarm(
                                id = index,
                                date = setting().date().time,
                                alarmSetting = setting(),
                                plans = alarms().map { alarm ->
                                    Alarm.ProductAlarm(
                                        id = alarm.id,
                                        image = alarm.fields.images.first().url,
                                        name = alarm.fields.name
                                    )
                                }
                            )
                        )

                        // Second alarm fired the configured number of minutes after the first one
                        if (setting().minutes != 0) {
                            // Offsetting the id by 100_000 separates the follow-up from the first
                            // alarms; with minutes = 15 on day 3 it gets id 100003 and rings
                            // 900000 ms after the first.
                            alarmManger.schedule(
                                Alarm(
                                    id = index + 100_000,
                                    date = setting().date().time + TimeUnit.MINUTES.toMillis(
                                        setting().minutes.toLong()
                                    ),
                                    alarmSetting = setting(),
                                    plans = alarms().map { alarm ->
                                        Alarm.ProductAlarm(
                                            id = alarm.id,
                                            image = alarm.fields.images.first().url,
                                            name = alarm.fields.name
                                        )
                                    }
                                )
                            )
                        }
                    }
                }
            }
            is ApiResult.Empty -> {
                setUiState(UiState.Empty)
            }
            is ApiResult.NetworkError -> {
                setUiState(UiState.NetworkError)
            }
            else -> setUiState(UiState.NetworkError)
        }
    }

    /**
     * Every result branch is empty, so the outcome of the call changes neither the UI state nor
     * calendars.
     */
    fun takeSup(id: Int) {
        viewModelScope.launch {
            when (userRepository.takeSupplement(id, true)) {
                is ApiResult.Success -> {}
                is ApiResult.Empty -> {}
                is ApiResult.ApiError -> {}
                is ApiResult.NetworkError -> {}
            }
        }
    }
}

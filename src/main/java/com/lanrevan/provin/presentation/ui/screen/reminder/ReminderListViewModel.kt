/*
 * Loads the user's reminder calendar, publishes it through calendars and the UI state, and
 * schedules alarms for each active day that has supplements. Loading starts at construction only
 * when the session holds a private token. The cart, take and remove actions run as separate task
 * objects on viewModelScope. Those tasks reach the repository and the cart manager through this
 * class's public fields, and they call requestCalder to reload.
 */
package com.lanrevan.provin.presentation.ui.screen.reminder

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.alarm.AlarmController
import app.model.UpdateAlarm
import app.prefs.SessionStore
import app.result.ApiResult
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState
import com.lanrevan.provin.core.entity.Alarm
import com.lanrevan.provin.core.entity.Calendar
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.repository.UserRepository
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class ReminderListViewModel(
    val userRepository: UserRepository,
    val cartManager: CartManager,
    val alarmManger: AlarmController,
    val settingRepository: SessionStore
) : StateNavigationViewModel() {

    /**
     * Only a successful load writes this, through postValue; with no token or a failed load it
     * holds no value.
     */
    val calendars = MutableLiveData<Calendar>()

    init {
        // Without a private token no request is sent, and the screen goes straight to Data while
        // calendars still holds no value.
        if (settingRepository.hasPrivateToken()) {
            requestCalder()
        } else {
            setUiState(UiState.Data)
        }
    }

    fun requestCalder() {
        viewModelScope.launch {
            setUiState(UiState.Loading)
            when (val result = userRepository.calendarReminder()) {
                is ApiResult.Success -> {
                    // Data is set before the calendar is posted, so an observer can see Data
                    // before the new value is delivered.
                    setUiState(UiState.Data)
                    calendars.postValue(result.model)
                    // cancel() is called once per successful load, before the loop schedules
                    // anything.
                    alarmManger.cancel()
                    // An alarm's id is the entry's position in entries(). Entry 3 gets id 3, so a
                    // reload in the same order reuses the same ids.
                    result.model.entries().forEachIndexed { index, it ->
                        // Only a switched-on part with supplements rings.
                        if (!it.day.alarmSetting().active || it.day.alarms().isEmpty()) return@forEachIndexed
                        val time = it.day.alarmSetting().date().time
                        alarmManger.schedule(
                            Alarm(
                                id = index,
                                date = time,
                                alarmSetting = it.day.alarmSetting(),
                                plans = it.day.alarms().map { a ->
                                    val fields = a.fields
                                    // Each supplement needs at least one image here, since first()
                                    // throws on an empty list.
                                    Alarm.ProductAlarm(a.id, fields.name, fields.images.first().url)
                                }
                            )
                        )
                        // A snooze alarm gets its own id, offset from the main alarm's id
                        if (it.day.alarmSetting().snooze != 0) {
                            // Example: a snooze of 10 adds TimeUnit.MINUTES.toMillis(10) = 600,000
                            // ms to the main time, and entry 3's snooze alarm takes id 100,003.
                            val time1 = it.day.alarmSetting().date().time + TimeUnit.MINUTES.toMillis(it.day.alarmSetting().snooze.toLong())
                            alarmManger.schedule(
                                Alarm(
                                    id = index + 100_000,
                                    date = time1,
                                    alarmSetting = it.day.alarmSetting(),
                                    plans = it.day.alarms().map { a ->
                                        val fields = a.fields
                                        Alarm.ProductAlarm(a.id, fields.name, fields.images.first().url)
                                    }
                                )
                            )
                        }
                    }
                }

                is ApiResult.Empty -> setUiState(UiState.Empty)
                is ApiResult.ApiError -> setUiState(UiState.NetworkError)

                is ApiResult.NetworkError -> setUiState(UiState.NetworkError)
            }
        }
    }

    fun updateAlarm(updateAlarm: UpdateAlarm) {
        viewModelScope.launch {
            // Only an Empty reply reloads the calendar; Success and both error replies leave the
            // state and alarms as they were.
            when (userRepository.updateAlarm(updateAlarm)) {
                is ApiResult.Success -> {
                }

                is ApiResult.Empty -> requestCalder()

                is ApiResult.ApiError -> {
                }

                is ApiResult.NetworkError -> {
                }
            }
        }
    }

    /** The names ReminderListFragment calls: the calendar shown, its reload, and the list's actions. */
    val calendar get() = calendars

    fun requestCalendar() = requestCalder()

    /** Marks a supplement taken (or not); an Empty reply reloads the calendar. */
    fun takeSup(isOn: Boolean, supplementId: Int) {
        viewModelScope.launch { TakeSupplementTask(this@ReminderListViewModel, supplementId, isOn).run() }
    }

    /** One unit of the supplement's product into the cart. */
    fun addToCard(fields: Calendar.Day.DayAlarm.AlarmFields) {
        viewModelScope.launch { AddToCardTask(this@ReminderListViewModel, fields).run() }
    }

    /** Removes the supplement's reminder; an Empty reply reloads the calendar. */
    fun remove(id: Int) {
        viewModelScope.launch { RemoveTask(this@ReminderListViewModel, id).run() }
    }
}

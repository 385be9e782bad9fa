/*
 * Loads the reminder choices when the view model is built and again on each retry. It publishes
 * the item list through availableReminders and moves the shared UiState through Loading to Data,
 * Empty or NetworkError.
 */
package com.lanrevan.provin.presentation.ui.screen.reminder.supplements

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.result.ApiResult
import app.ui.state.UiState
import app.ui.state.UiStateViewModel
import com.lanrevan.provin.core.entity.Calendar
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddSupplementsViewModel(
    val userRepository: UserRepository,
    val analytics: Analytics
): UiStateViewModel(){

    val availableReminders = MutableLiveData<List<Calendar.Day.DayAlarm.AlarmFields>>()
    /**
     * Set by requestAddProducts: a fresh Any when the add succeeded, false when the server
     * refused.
     */
    val addResult = MutableLiveData<Any>()

    init {
        requestAvailableProductReminder()
    }

    /** The sheet's retry action loads the choices again under this name. */
    fun requestAvailableProductReminder() {
        // Runs on Main so availableReminders.value can be assigned directly, since LiveData needs
        // the main thread for that.
        viewModelScope.launch(Dispatchers.Main){
            setUiState(UiState.Loading)
            when(val result = userRepository.availableProductReminder()){
                is ApiResult.Success ->{
                    availableReminders.value = result.model.items
                    setUiState(UiState.Data)
                    // An empty success still posts the empty list, then replaces Data with Empty.
                    if (result.model.items.isEmpty()) setUiState(UiState.Empty)
                }
                is ApiResult.Empty ->{
                    setUiState(UiState.Empty)
                }
                is ApiResult.ApiError ->{
                    // API errors reuse NetworkError, so both kinds of failure show the same retry
                    // state.
                    setUiState(UiState.NetworkError)
                }
                is ApiResult.NetworkError->{
                    setUiState(UiState.NetworkError)
                }
            }
        }
    }

}

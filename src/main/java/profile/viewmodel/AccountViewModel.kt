/*
 * Holds a UserRepository, phone number, SessionStore and AlarmController for an account screen and
 * exposes an events LiveData. Every handleError call sets UiState.NetworkError through the
 * inherited setUiState.
 */
package profile.viewmodel

import androidx.lifecycle.MutableLiveData
import app.alarm.AlarmController
import app.prefs.SessionStore
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData

class AccountViewModel(
    val userRepository: UserRepository,
    val phone: String,
    val settingRepository: SessionStore,
    val alarmManager: AlarmController
) : StateNavigationViewModel() {

    init {
        // The instance is created but not kept.
        MutableLiveData<Any>()
    }

    val events = SingleEventLiveData<Any>()

    fun handleError(from: String) = setUiState(UiState.NetworkError)
}

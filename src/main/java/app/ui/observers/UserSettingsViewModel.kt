/*
 * Holds the user id, the user and session stores, and a one-shot string event stream for a
 * settings screen, and starts in the Data UI state.
 */
package app.ui.observers

import app.prefs.SessionStore
import app.ui.state.UiState
import app.ui.state.UiStateViewModel
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData

class UserSettingsViewModel(
    val userId: String?,
    val userRepository: UserRepository,
    val settingRepository: SessionStore
) : UiStateViewModel() {

    val successEvents = SingleEventLiveData<String>()

    init {
        setUiState(UiState.Data)
    }
}

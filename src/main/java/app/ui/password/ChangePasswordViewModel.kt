/*
 * Holds the user repository and id for the change-password screen, starts in the Data state and
 * exposes a one-shot result event.
 */
package app.ui.password

import app.ui.state.UiState
import app.ui.state.UiStateViewModel
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData

class ChangePasswordViewModel(val repository: UserRepository, val userId: String) : UiStateViewModel() {
    val resultEvent = SingleEventLiveData<Unit>()

    init {
        setUiState(UiState.Data)
    }
}

package app.ui.account

import app.ui.state.UiState
import app.ui.state.UiStateViewModel

import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData

class ResetPasswordViewModel(val userRepository: UserRepository) : UiStateViewModel() {

    val events = SingleEventLiveData<Any>()

    init {
        // Starts in Data so the sheet shows its content before any request.
        setUiState(UiState.Data)
    }
}

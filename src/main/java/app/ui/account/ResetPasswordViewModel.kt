package app.ui.account

import base.BaseViewModel
import app.ui.state.UiState

import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData

class ResetPasswordViewModel(val userRepository: UserRepository) : BaseViewModel() {

    val events = SingleEventLiveData<Any>()

    init {
        // Starts in Initial so observers get a state before any request.
        setUiState(UiState.Initial)
    }
}

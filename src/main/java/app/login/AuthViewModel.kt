/*
 * Holds the login screen state, which starts as data and becomes a network error whenever
 * handleFailure is called. events carries single-delivery values of any type.
 */
package app.login

import app.ui.state.UiState
import app.ui.state.UiStateViewModel
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData

class AuthViewModel(
    val analytics: Analytics,
    val userRepository: UserRepository,
    val userId: String
) : UiStateViewModel() {

    val events = SingleEventLiveData<Any>()

    init {
        setUiState(UiState.Data)
    }

    fun handleFailure(userId: String?) {
        setUiState(UiState.NetworkError)
    }
}

/*
 * Holds login screen state for a starting email, a user repository, a session store and analytics.
 * It starts in the Data state, and handleFailure switches it to NetworkError. The events field
 * carries one-shot EmailPassword values.
 */
package presentation.login

import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData
import app.prefs.SessionStore
import app.ui.state.UiState
import app.ui.state.UiStateViewModel

class LoginViewModel(
    val initialEmail: String?,
    val userRepository: UserRepository,
    val session: SessionStore,
    val analytics: Analytics
) : UiStateViewModel() {

    val events = SingleEventLiveData<EmailPassword>()

    init {
        // The UI starts out showing data rather than a loading or error state.
        setUiState(UiState.Data)
    }

    fun handleFailure(email: String?) {
        // Sets NetworkError whatever email is passed, including null.
        setUiState(UiState.NetworkError)
    }

    data class EmailPassword(val email: String, val password: String)
}

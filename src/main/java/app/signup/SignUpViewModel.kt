/*
 * The state is one LiveData that can be reached as both events and errors, plus the UiState set at
 * construction. The repository, analytics and error text are only held as properties.
 */
package app.signup

import androidx.lifecycle.MutableLiveData
import app.model.Profile
import app.ui.state.UiState
import app.ui.state.UiStateViewModel
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.repository.UserRepository

/**
 * The create-account sheet's model: sign-up and social logins (screen/createaccount Request*).
 * networkError is the text shown when a request cannot reach the server.
 */
class SignUpViewModel(
    val analytics: Analytics,
    val userRepository: UserRepository,
    val networkError: String
) : UiStateViewModel() {

    /** [errors] under a second name: a null value is a finished social login; the sheet closes on either. */
    val events get() = errors

    /** The profile a sign-up returned. */
    val errors = MutableLiveData<Profile?>()

    init {
        // Starts in Data so the sheet shows its form before any request.
        setUiState(UiState.Data)
    }
}

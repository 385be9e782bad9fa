/*
 * Holds the phone sheet's repositories, its starting phone string and a nullable string LiveData.
 * The class's own code never posts to that LiveData; it only sets the Data state at construction.
 */
package phoneedit

import androidx.lifecycle.MutableLiveData
import app.prefs.SessionStore
import app.ui.state.UiState
import app.ui.state.UiStateViewModel
import base.JsonListReader
import com.lanrevan.provin.data.network.repository.UserRepository

/** The phone sheet's view model: the stored profile, the country codes and the saved number. */
class PhoneNumberViewModel(
    val userRepository: UserRepository,
    val countryCodeRepository: JsonListReader,
    val phone: String,
    val settingRepository: SessionStore,
) : UiStateViewModel() {
    /** The phone number the server saved; posted when the request succeeds. */
    val errorMessage = MutableLiveData<String?>()

    init {
        // Starts in the Data state, so the form shows at once.
        setUiState(UiState.Data)
    }
}

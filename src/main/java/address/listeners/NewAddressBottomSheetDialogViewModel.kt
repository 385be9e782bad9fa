/*
 * Holds the address sheet's state: phone country codes read once from the JSON reader when built,
 * a changeable country id taken from the session store (0 when none is stored), and a one-shot
 * saved-address event.
 */
package address.listeners

import androidx.lifecycle.MutableLiveData
import app.model.CountryCode
import app.prefs.SessionStore
import app.ui.state.UiState
import app.ui.state.UiStateViewModel
import base.JsonListReader
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData

/** The address sheet's view model: the phone country codes, the chosen country and the saved-address event. */
class NewAddressBottomSheetDialogViewModel(
    val userRepository: UserRepository,
    val countryStore: SessionStore,
    jsonListReader: JsonListReader,
) : UiStateViewModel() {
    /**
     * Because the value is set at construction, observers receive the list on their first observe
     * without a separate load.
     */
    val countryCodes = MutableLiveData<List<CountryCode>?>(jsonListReader.getCountryCodes())

    /** The DHL country of an address outside Kuwait (the city search reads it); the stored country's at first. */
    var selectedCountryId: Int = countryStore.getCountry()?.dhlCountryId ?: 0

    /** Emits once the server saved the address. */
    val addressAdded = SingleEventLiveData<Any>()

    init {
        // Starts in the Data state, so the form shows at once.
        setUiState(UiState.Data)
    }
}

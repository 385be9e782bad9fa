package app.ui.location

import androidx.lifecycle.MutableLiveData
import app.model.BralaVia
import app.ui.state.UiStateViewModel
import com.lanrevan.provin.data.network.repository.CountryRepository

class CountryViewModel(
    countryRepository: CountryRepository
) : UiStateViewModel() {

    val repository: CountryRepository = countryRepository

    /**
     * Created with no value, so observers get nothing until a BralaVia is set or posted.
     */
    val countries = MutableLiveData<BralaVia>()
}

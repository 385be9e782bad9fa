/*
 * Holds a misc repository and a topic, and sets the UI state to Data on construction.
 */
package app.contact

import com.lanrevan.provin.data.network.repository.MiscRepository
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState

class ContactUsViewModel(
    val miscRepository: MiscRepository,
    val topic: String
) : StateNavigationViewModel() {
    init {
        setUiState(UiState.Data)
    }
}

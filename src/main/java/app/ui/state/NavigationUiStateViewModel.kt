/*
 * Adds a UiState LiveData; setUiState uses setValue, so call it on the main thread.
 */
package app.ui.state

import androidx.lifecycle.MutableLiveData

abstract class NavigationUiStateViewModel : NavigationViewModel() {

    val uiState = MutableLiveData<UiState>()

    fun setUiState(uiState: UiState) {
        this.uiState.value = uiState
    }
}

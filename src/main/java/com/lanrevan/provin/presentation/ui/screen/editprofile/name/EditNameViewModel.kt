/*
 * Holds the user repository, session store and userId for the name-editing sheet. It starts its
 * UiState at Data and sends one-off text messages through messageEvents, each delivered once.
 */
package com.lanrevan.provin.presentation.ui.screen.editprofile.name

import app.prefs.SessionStore
import app.ui.state.UiState
import app.ui.state.UiStateViewModel
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData

class EditNameBottomDialogSheetViewModel(
    val userRepository: UserRepository,
    val settingRepository: SessionStore,
    val userId: String
) : UiStateViewModel() {
    val messageEvents = SingleEventLiveData<String>()

    init {
        // Starts in the Data state, so the form shows at once.
        setUiState(UiState.Data)
    }
}

/*
 * Holds the edit screen's profile and loads it once, at creation, from UserRepository.me(),
 * switching the UI state to loading around the request.
 */
package com.lanrevan.provin.presentation.ui.screen.editprofile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lanrevan.provin.data.network.repository.UserRepository
import kotlinx.coroutines.launch
import app.model.Profile
import app.result.ApiResult
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState

class EditProfileViewModel(
    private val userRepository: UserRepository,
    private val token: String

) : StateNavigationViewModel() {
    val profile: MutableLiveData<Profile?> = MutableLiveData()

    init {
        // Loads the current user's profile as soon as the view model is created
        viewModelScope.launch {
            setUiState(UiState.Loading)
            // On success the profile is published. A network error shows the token as a toast. Any
            // other result leaves the profile unset.
            when (val result = userRepository.me()) {
                is ApiResult.Success -> {
                    profile.value = result.model
                    setUiState(UiState.Data)
                }

                is ApiResult.NetworkError -> {
                    showToast(token)
                }

                else -> Unit
            }
            // Data is set after every outcome so loading always ends, including on failure; on
            // success it is set twice.
            setUiState(UiState.Data)
        }

    }
}

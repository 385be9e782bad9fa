/*
 * Loads the user's addresses through UserRepository and publishes them in the addresses LiveData,
 * reporting each step as a ListState through setState. A load starts on construction and can be
 * run again. requestRemoveAddress first sets Loading and ends in Content unless the filtered list
 * comes out empty. Both run in viewModelScope, so they are cancelled when the view model is
 * cleared.
 */
package com.lanrevan.provin.presentation.ui.screen.addresses

import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.data.network.repository.UserRepository
import kotlinx.coroutines.launch
import liststate.BaseViewModel
import liststate.ListState
import result.ApiResult

class AddressesViewModel constructor(
    private val userRepository: UserRepository,
    private val defaultErrorMessage: String
): BaseViewModel() {

    /**
     * Set only with a non-empty list; an empty result signals Empty and leaves the previous value
     * in place.
     */
    val addresses: MutableLiveData<List<Address>> = MutableLiveData()

    init {
        // Starts loading at once, so the first observer already sees Loading or a later state.
        requestAddresses()
    }

    fun requestAddresses() {
        viewModelScope.launch {
            // Set before the suspending call so the view shows progress while the request runs.
            setState(ListState.Loading)

            when (val apiResult = userRepository.getAddresses()) {
                is ApiResult.Success -> {
                    if (apiResult.data.addresses.isEmpty()) {
                        setState(ListState.Empty)
                    } else {
                        // The list is published before Content, so observers reacting to Content
                        // find the data already set.
                        addresses.setValue(apiResult.data.addresses)
                        setState(ListState.Content)
                    }
                }

                is ApiResult.Failure -> {
                    setState(ListState.Empty)
                }

                is ApiResult.Loading -> {
                    setState(ListState.ApiError(apiResult.message))
                }

                is ApiResult.NoConnection -> {
                    setState(ListState.NetworkError)
                }
            }
        }
    }

    fun requestRemoveAddress(address: Address) {
        viewModelScope.launch {
            setState(ListState.Loading)

            when (val apiResult = userRepository.removeAddress(address)) {
                is ApiResult.Success<*> -> {}
                is ApiResult.Failure -> {
                    // Filter the removed address out of the current list
                    addresses.value?.let { addresses ->
                        val modifiedAddresses = addresses.filter { address.id != it.id }
                        // For example, removing the only address leaves an empty list. That sets
                        // Empty, and return@launch skips the final Content.
                        if (modifiedAddresses.isEmpty()) {
                            setState(ListState.Empty)
                            return@launch
                        }
                        this@AddressesViewModel.addresses.setValue(modifiedAddresses)
                    }
                }
                is ApiResult.Loading -> {}
                is ApiResult.NoConnection -> showMessage(defaultErrorMessage)
            }

            // Every branch reaches this line except the one whose filtered list came out empty.
            setState(ListState.Content)
        }
    }

}

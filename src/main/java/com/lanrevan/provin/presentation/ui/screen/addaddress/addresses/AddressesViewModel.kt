/*
 * Loads the user's addresses from UserRepository and removes them, turning each ApiResult into a
 * UiState on the base StateNavigationViewModel. The list is published through the addresses
 * LiveData, and selectedAddress tracks the entry marked selected, which defaults to the first.
 * Loading starts as soon as the view model is built, and each request sets Loading before its
 * result arrives.
 */
package com.lanrevan.provin.presentation.ui.screen.addaddress.addresses

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.data.network.repository.UserRepository
import kotlinx.coroutines.launch
import app.result.ApiResult
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState

class AddressesViewModel(
    private val userRepository: UserRepository,
    private val userId: String,
) : StateNavigationViewModel() {
    val addresses = MutableLiveData<List<Address>>()
    /**
     * Refers to an object inside addresses, and its selected flag is set on that same object.
     */
    var selectedAddress: Address? = null

    init {
        requestAddress()
    }

    fun requestAddress() {
        viewModelScope.launch {
            setUiState(UiState.Loading)
            when (val b = userRepository.address()) {
                is ApiResult.Success -> {
                    // An empty list goes straight to Empty without updating addresses, so
                    // observers keep the previous value.
                    if (b.model.items.isEmpty()) {
                        setUiState(UiState.Empty)
                    } else {
                        addresses.value = b.model.items
                        // The first item is marked selected on every load; for example, items [A,
                        // B] make A the selectedAddress with A.selected set to true.
                        selectedAddress =
                            b.model.items.firstOrNull()?.also {
                                it.selected = true
                            }
                        setUiState(UiState.Data)
                    }
                }
                is ApiResult.Empty -> setUiState(UiState.Empty)
                is ApiResult.ApiError -> setUiState(UiState.ApiError(msg = b.msg))
                is ApiResult.NetworkError -> setUiState(UiState.NetworkError)
            }
        }
    }

    fun requestRemoveAddress(address: Address) {
        viewModelScope.launch {
            setUiState(UiState.Loading)
            // Only an Empty result changes the local list. Success and ApiError leave it
            // unchanged, and NetworkError shows a toast.
            when (userRepository.removeAddress(address)) {
                is ApiResult.Success -> {}
                is ApiResult.Empty -> {
                    // Rebuilds the list without the entry whose id matches. If addresses was never
                    // set, nothing changes.
                    addresses.value?.let { list ->
                        val newList =
                            mutableListOf<Address>().apply {
                                list.forEach {
                                    if (address.id != it.id) {
                                        add(it)
                                    }
                                }
                            }
                        // Removing the last address sets Empty and returns before the Data state
                        // below, so addresses keeps its old value.
                        if (newList.isEmpty()) {
                            setUiState(UiState.Empty)
                            return@launch
                        } else {
                            // If the removed address was the selected one, selection moves to the
                            // first remaining item; for example, removing A from [A, B] selects B.
                            if (selectedAddress?.id == address.id) {
                                selectedAddress = newList.first().also { it.selected = true }
                            }
                            addresses.value = newList
                        }
                    }
                }
                is ApiResult.ApiError -> {}
                is ApiResult.NetworkError -> {
                    showToast(userId)
                }
            }
            // Every branch except the removal of the last address ends here, so Loading is
            // replaced by Data.
            setUiState(UiState.Data)
        }
    }
}

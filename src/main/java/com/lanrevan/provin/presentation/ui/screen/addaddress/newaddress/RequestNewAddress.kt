/*
 * Creates an address through userRepository. It shows Loading while the suspend call runs, and a
 * success sets Data and signals addressAdded with a new Any() for observers waiting to close or
 * refresh.
 */
package com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress

import address.listeners.AddressForm
import address.listeners.NewAddressBottomSheetDialogViewModel
import app.result.ApiResult
import app.ui.state.UiState

suspend fun NewAddressBottomSheetDialogViewModel.requestNewAddress(address: AddressForm) {
  setUiState(UiState.Loading)
  when (val result = userRepository.newAddress(address)) {
    is ApiResult.Success -> {
      setUiState(UiState.Data)
      addressAdded.value = Any()
    }

    is ApiResult.ApiError -> {}
    is ApiResult.Empty -> setUiState(UiState.Empty)
    is ApiResult.NetworkError -> {}
  }
  // Every branch ends here in Data, and only Success emits addressAdded.
  setUiState(UiState.Data)
}

/*
 * Saves an edited address form through userRepository. Only a successful result signals
 * addressAdded and is logged; API, empty and network failures change nothing before the final
 * state update.
 */
package com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress

import address.listeners.AddressForm
import address.listeners.NewAddressBottomSheetDialogViewModel
import android.util.Log
import app.result.ApiResult
import app.ui.state.UiState
import com.lanrevan.nzcodebase.extenstions.tag as tagOf

suspend fun NewAddressBottomSheetDialogViewModel.requestEditAddress(address: AddressForm) {
  when (val result = userRepository.editAddress(address)) {
    is ApiResult.Success -> {
      // A new Any() object is the whole signal, and observers only react to the fact that a value
      // was set.
      addressAdded.value = Any()
      // The log tag is derived from the result object through the tagOf extension.
      Log.i(result.tagOf(), "requestEditAddress: $result")
    }

    is ApiResult.ApiError -> {}
    is ApiResult.Empty -> {}
    is ApiResult.NetworkError -> {}
  }
  // Always ends in Data whatever the result, and only Success emits addressAdded.
  setUiState(UiState.Data)
}

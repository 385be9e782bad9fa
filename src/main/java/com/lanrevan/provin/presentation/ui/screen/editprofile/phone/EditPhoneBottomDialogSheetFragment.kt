/*
 * A bottom sheet for editing the user's phone number. When the view is created, it fills the input
 * from the profile phone, split into dial code and national number and matched against the country
 * list. The input can open a country-code picker sheet. Submitting saves the number through the
 * view model's repository inside the view model's scope, setting Loading and then Data state. A
 * successful save posts the new phone to errorMessage, whose observer passes it to callback and
 * closes the sheet.
 */
package com.lanrevan.provin.presentation.ui.screen.editprofile.phone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.viewModelScope
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragmentState
import app.countrycode.CountryCodeDialog
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import localization.Strings
import phoneedit.EditPhoneDialog
import phoneedit.PhoneNumberViewModel
import app.common.PhoneDigitRepository
import app.result.ApiResult
import app.ui.state.UiState

class EditPhoneBottomDialogSheetFragment :
    BaseBottomSheetDialogFragmentState<EditPhoneDialog, PhoneNumberViewModel>() {

    override fun getSheetHeight() = ViewGroup.LayoutParams.MATCH_PARENT

    override val viewModel: PhoneNumberViewModel by viewModel { parametersOf(Strings.defaultLanguage()) }
    private val phoneNumberUtil: PhoneDigitRepository by inject()
    private var ccSheet: CountryCodeDialog? = null
    /**
     * Set by the host; it receives the phone value posted to errorMessage before the sheet
     * dismisses.
     */
    var callback: ((String) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every emission dismisses the sheet, including a null one; only a non-null value reaches
        // callback.
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            it?.let { callback?.invoke(it) }
            dismiss()
        }
        // If there is no profile, no phone, no split result or no matching country, the input is
        // left as it is.
        viewModel.settingRepository.getProfile()?.phone?.let {
                number -> // existing phone number from the user profile
            val parts = phoneNumberUtil.splitPhone(number)
            parts?.let {
                // find the country whose dial code matches the stored number
                val countries = viewModel.countryCodeRepository.getCountryCodes()
                // The split code has "+" added before comparing, so a code of 44 must match a
                // dialCode of exactly "+44".
                val country = countries?.find { candidate -> candidate.dialCode == "+${it.code}" }
                val default = it.number
                country?.let { c ->
                    contentView?.phoneInput?.setCountry(c) // pre-fill flag and dial code
                    contentView?.phoneInput?.setPhoneNumber(default) // pre-fill national number
                }
            }
        }
    }

    override fun createContentView(inflater: LayoutInflater): View = EditPhoneDialog(
        requireContext(),
        closeCallBack = { dismiss() },
        phoneDigitRepository = phoneNumberUtil,
        their_onCountryCodeClick = {
            viewModel.countryCodeRepository.getCountryCodes()?.let { countries ->
                if (ccSheet == null) {
                    ccSheet = CountryCodeDialog(countries) { selected ->
                        ccSheet?.dismiss()
                        contentView?.phoneInput?.setCountry(selected)
                    }.apply { onDismissListener = { ccSheet = null } }
                    ccSheet?.show(childFragmentManager, null)
                }
            }
        },
        onSubmitClick = { resultNumber ->
            viewModel.viewModelScope.launch {
                viewModel.setUiState(UiState.Loading)
                // Success posts the saved phone, which closes the sheet through the observer.
                // NetworkError shows a toast. Any other result only returns to Data and leaves the
                // sheet open.
                when (val result = viewModel.userRepository.setPhone(resultNumber)) {
                    is ApiResult.Success -> {
                        viewModel.errorMessage.postValue(result.model.phone)
                    }

                    is ApiResult.NetworkError -> {
                        viewModel.showToast(viewModel.phone)
                    }

                    else -> {}
                }
                // This runs after every branch of the when, so the loading state is cleared on
                // failure results too.
                viewModel.setUiState(UiState.Data)
            }
        },
        their_onBackClick = {}
    )
}

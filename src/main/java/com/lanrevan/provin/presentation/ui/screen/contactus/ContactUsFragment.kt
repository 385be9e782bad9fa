/*
 * Builds the contact form screen and sends its input through the view model's repository. One
 * ContactUsViewModel serves as both the navigation view model and the state view model that the
 * base fragment reads. On submit, a coroutine in the view model's scope sets the state to Loading
 * and calls contactUs with the email, phone number and note. It navigates up on an Empty result,
 * shows a toast with the view model's topic on an ApiError, and then returns the state to Data.
 */
package com.lanrevan.provin.presentation.ui.screen.contactus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.viewModelScope
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import app.common.PhoneDigitRepository
import app.contact.ContactUsView
import app.contact.ContactUsViewModel
import kotlinx.coroutines.launch
import localization.Strings
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.result.ApiResult
import app.ui.state.NavigationViewModel
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState

class ContactUsFragment : BaseFragmentVMState() {

    /**
     * The view model is created with the default language from Strings as its parameter.
     */
    private val contactUsViewModel: ContactUsViewModel by viewModel { parametersOf(Strings.defaultLanguage()) }

    private val infoProvider: PhoneDigitRepository by inject()

    override val viewModel: NavigationViewModel get() = contactUsViewModel

    override val viewState: StateNavigationViewModel get() = contactUsViewModel

    override fun onCreateRootView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ContactUsView(
            requireContext(),
            localizationManager = remoteConfig,
            validatorUtils = infoProvider,
            submitAction = {
                email,
                note,
                phoneNumber
                ->
                contactUsViewModel.viewModelScope.launch {
                    contactUsViewModel.setUiState(UiState.Loading)
                    // Results other than Empty and ApiError, such as a network error, change
                    // nothing but the loading state.
                    when (val result =
                        contactUsViewModel.miscRepository.contactUs(email, phoneNumber, note)) {
                        is ApiResult.Empty ->
                            contactUsViewModel.navigateUp()

                        is ApiResult.ApiError ->
                            contactUsViewModel.showToast(contactUsViewModel.topic)

                        else -> {}
                    }
                    // Data is set after whichever branch ran, so the loading state ends once
                    // contactUs returns.
                    contactUsViewModel.setUiState(UiState.Data)
                }
            },
            retryAction = {}
        )
    }
}

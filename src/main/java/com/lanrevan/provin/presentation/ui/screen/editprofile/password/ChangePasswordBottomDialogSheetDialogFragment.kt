/*
 * Shows a bottom sheet for changing the account password. Submitting passes the old and new
 * passwords to requestSetPassword in the view model's scope, and the sheet closes itself when
 * resultEvent fires in the observer set up in onViewCreated. Unlike the name sheet, it needs no
 * listener in the parent fragment.
 */
package com.lanrevan.provin.presentation.ui.screen.editprofile.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.viewModelScope
import localization.Strings
import app.ui.password.ChangePasswordView
import app.ui.state.ToastViewModel
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragmentState
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ChangePasswordBottomDialogSheetDialogFragment : BaseBottomSheetDialogFragmentState<ChangePasswordView, ChangePasswordBottomDialogSheetViewModel>() {

    /**
     * Koin creates this view model with the default language as its parameter, and the viewModel
     * override below returns this same instance to the base class.
     */
    private val changePasswordViewModel: ChangePasswordBottomDialogSheetViewModel by viewModel {
        parametersOf(Strings.defaultLanguage())
    }

    override fun getSheetHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // resultEvent carries no data, so any emission means success, because requestSetPassword
        // sets it only on ApiResult.Success.
        changePasswordViewModel.resultEvent.observe(viewLifecycleOwner) {
            dismiss()
        }
    }

    override val viewModel: ChangePasswordBottomDialogSheetViewModel get() = changePasswordViewModel
    override fun createContentView(inflater: LayoutInflater): View {
        return ChangePasswordView(
            context = requireContext(),
            onDismiss = { dismiss() },
            retryAction = {},
            onSubmit = { oldPassword, newPassword ->
                changePasswordViewModel.viewModelScope.launch { changePasswordViewModel.requestSetPassword(oldPassword, newPassword) }
            },
        )
    }
}

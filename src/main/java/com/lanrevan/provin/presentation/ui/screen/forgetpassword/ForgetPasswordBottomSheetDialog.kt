/*
 * Shows a full-height bottom sheet where the user asks for a password-reset email and which closes
 * itself once the request succeeds. The send callback runs the repository call in the view model's
 * scope and brackets it with Loading and Data UI states. On success it posts to the view model's
 * events LiveData, and the observer registered in onViewCreated reacts by dismissing the sheet.
 * Other results leave the sheet open.
 */
package com.lanrevan.provin.presentation.ui.screen.forgetpassword

import app.ui.account.ForgotPasswordView
import app.ui.account.ResetPasswordViewModel
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.viewModelScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragment
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragmentState
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.result.ApiResult
import app.ui.state.UiState

class ForgetPasswordBottomSheetDialog :
    BaseBottomSheetDialogFragmentState<ForgotPasswordView, ResetPasswordViewModel>() {

    override val viewModel: ResetPasswordViewModel by viewModel()

    /**
     * The cast requires the base class to build a BottomSheetDialog; any other Dialog type throws
     * a ClassCastException here.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        BaseBottomSheetDialogFragment.attachShowListener(this, dialog)
        return dialog
    }

    /**
     * The content, from createContentView, fills the sheet's height.
     */
    override fun getSheetHeight() = ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * Any emission on events dismisses the sheet, whatever its payload, and the observer stops
     * when the view lifecycle ends.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.events.observe(viewLifecycleOwner) {
            dismiss()
        }
    }

    override fun createContentView(inflater: LayoutInflater): View {
        return ForgotPasswordView(
            context = requireContext(),
            onDismiss = {
                dismiss()
            },
            onSendClick = { email ->
                viewModel.viewModelScope.launch {
                    // The coroutine lives in viewModelScope, not the view's scope, so the request
                    // keeps running if the sheet's view is torn down mid-call.
                    viewModel.setUiState(UiState.Loading)
                    val result = viewModel.userRepository.forgotPassword(email)
                    // Only Success posts an event. ApiError and any other result fall through to
                    // Unit, so the sheet stays open.
                    when (result) {
                        is ApiResult.ApiError -> Unit
                        is ApiResult.Success -> viewModel.events.postValue(Any())
                        else -> Unit
                    }
                    // Runs after every result kind, so Loading is always cleared unless
                    // forgotPassword throws.
                    viewModel.setUiState(UiState.Data)
                }
            }, onTrack = {
            }
        )
    }
}

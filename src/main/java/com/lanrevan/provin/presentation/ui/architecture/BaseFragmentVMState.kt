/*
 * Observes viewState.uiState for each view and forwards every state to rootView, first through
 * ViewCallbacks and then through ListStateView. A root that implements both gets both calls.
 */
package com.lanrevan.provin.presentation.ui.architecture

import android.os.Bundle
import android.view.View
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState
import app.ui.state.ViewCallbacks
import base.ListStateView

/**
 * A view-model screen that also shows its view model's UiState on a root view that is a
 * ListStateView or a ViewCallbacks content screen (a root view of another kind shows no state).
 */
abstract class BaseFragmentVMState : BaseFragmentVM() {

    companion object {
        const val DEFAULT_FLAGS3 = 0
    }

    /** The view model whose uiState is shown; by default the screen's viewModel. */
    open val viewState: StateNavigationViewModel
        get() = viewModel as StateNavigationViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The viewState getter casts viewModel. A subclass whose viewModel is not a
        // StateNavigationViewModel must override viewState, or the cast throws here.
        viewState.uiState.observe(viewLifecycleOwner) { state ->
            // A content screen (ContentScreen.StateScreen) takes the states through its ViewCallbacks,
            // one callback for each state, as in BaseBottomSheetDialogFragmentState.
            (rootView as? ViewCallbacks)?.let { screen ->
                when (state) {
                    UiState.Loading -> screen.onShowLoading()
                    UiState.Data -> screen.onShowContent()
                    UiState.Empty -> screen.onEmpty()
                    UiState.NetworkError -> screen.onNetworkError()
                    is UiState.ApiError -> screen.onError(state.msg.orEmpty())
                }
            }
            // This return leaves only the observer lambda, ending the handling of this one state.
            val stateView = rootView as? ListStateView ?: return@observe
            // An ApiError with a null message reaches both views as an empty string.
            when (state) {
                UiState.Loading -> stateView.showLoading()
                UiState.Data -> stateView.showContent()
                UiState.Empty -> stateView.showEmpty()
                UiState.NetworkError -> stateView.showNetworkError()
                is UiState.ApiError -> stateView.showApiError(state.msg.orEmpty())
            }
        }
    }
}

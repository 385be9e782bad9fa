/*
 * Extends the view-model sheet so that each UiState the view model emits is routed to the matching
 * ViewCallbacks method on the content view. The observer is tied to the view's lifecycle, so state
 * changes only reach a live view.
 */
package com.lanrevan.provin.presentation.ui.architecture

import android.os.Bundle
import android.util.Log
import android.view.View
import app.ui.state.UiState
import app.ui.state.UiStateViewModel
import app.ui.state.ViewCallbacks
import com.lanrevan.nzcodebase.extenstions.LogTags
import localization.Strings

abstract class BaseBottomSheetDialogFragmentState<V : View, VM : UiStateViewModel> : BaseBottomSheetDialogFragmentVM<V, VM>() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The content view must implement ViewCallbacks; otherwise the sheet fails as soon as its view
        // is created.
        val state = contentView as? ViewCallbacks
            ?: throw RuntimeException("Your view must implement ViewCallbacks interface!")

        // viewLifecycleOwner stops delivery when the view is destroyed, so the captured state view
        // is never called after onDestroyView.
        viewModel.uiState.observe(viewLifecycleOwner) { event ->
            Log.d(LogTags.tagOf(this), "UiState: $event")
            when (event) {
                UiState.NetworkError -> state.onNetworkError()
                is UiState.ApiError -> state.onError(event.msg ?: Strings.defaultErrorMessage())
                UiState.Data -> state.onShowContent()
                UiState.Empty -> state.onEmpty()
                UiState.Loading -> {
                    state.onShowLoading()
                }
            }
        }

    }
}

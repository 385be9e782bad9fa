/*
 * Shows a bottom sheet for creating a list by name. The dialog's create callback asks the view
 * model's repository for a new list. On success it publishes the result into `lists`, and the
 * observer set in onViewCreated passes the item to onFavoriteSelected, tracks a CREATE event and
 * dismisses the sheet. An API error shows a toast instead.
 */
package com.lanrevan.provin.presentation.ui.screen.list.new_

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.state.ToastViewModel
import app.ui.state.UiState
import com.lanrevan.provin.core.entity.Favorite
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragmentState
import localization.Strings
import kotlinx.coroutines.launch
import app.model.NewList
import app.list.create.ListViewModel
import app.list.create.NewListDialog
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.result.ApiResult

class NewListBottomSheetDialogFragment : BaseBottomSheetDialogFragmentState<NewListDialog, ListViewModel>() {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    /**
     * Koin builds the view model with Strings.parameter() as its construction parameter.
     */
    override val viewModel: ListViewModel by viewModel { parametersOf(Strings.parameter()) }

    private val analytics: Analytics by inject()

    /**
     * Assigned by the caller. If it is null, the new item is not passed on, but tracking and
     * dismissal still happen.
     */
    var onFavoriteSelected: ((Favorite) -> Unit)? = null

    override fun getSheetHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to viewLifecycleOwner, so values are only delivered while the sheet's view exists.
        viewModel.lists.observe(viewLifecycleOwner) {
            onFavoriteSelected?.invoke(it.item)

            analytics.listTracker.track(it.item.id, Analytics.Action.CREATE)

            dismissDialog()
        }
    }

    override fun createContentView(inflater: LayoutInflater): View =
        NewListDialog(
            requireContext(),
            ::dismissDialog,
            { name ->
                val listViewModel = viewModel
                // Creates the list, publishes it on success and resets the state afterwards
                listViewModel.viewModelScope.launch {
                    val result = listViewModel.repository.new(name)
                    if (result is ApiResult.Success) {
                        (listViewModel.lists as MutableLiveData<NewList>).value = result.model
                    } else if (result is ApiResult.ApiError) {
                        // A null message falls back to the generic text. Results that are neither
                        // Success nor ApiError show nothing.
                        listViewModel.showToast(result.msg ?: Strings.genericErrorMessage())
                    }
                    // Reached after every outcome, so the UI always leaves its pending state.
                    listViewModel.setUiState(UiState.Data)
                }
            },
            { }
        )

}

/*
 * Shows a bottom sheet for renaming a favorite list and reports the accepted name to the parent
 * fragment. The content view sends the typed name to the view model's repository inside the view
 * model's scope. A successful rename is written to listNameLiveData, and the observer set up in
 * onViewCreated passes that value to the listener and closes the sheet. The parent fragment must
 * implement the listener, and favorite must be set before the content view is built, or a
 * submitted name is ignored.
 */
package com.lanrevan.provin.presentation.ui.screen.list.edit

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.viewModelScope
import com.lanrevan.provin.core.entity.Favorite
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragmentState
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.result.ApiResult
import app.ui.state.UiState
import localization.Strings
import app.ui.editname.EditNameDialog
import app.ui.editname.NameListViewModel as EditNameListBottomSheetDialogViewModel
import app.ui.editname.NameSelectionListener as OnNameChangeListener

class EditNameListBottomSheetDialogFragment : BaseBottomSheetDialogFragmentState<EditNameDialog, EditNameListBottomSheetDialogViewModel>(){
    override fun getSheetHeight() = ViewGroup.LayoutParams.WRAP_CONTENT

    private var listener: OnNameChangeListener? = null
    /**
     * Set by the caller before the sheet is shown: its id is what gets renamed, and its name fills
     * the dialog and blocks resubmitting the same name.
     */
    var favorite: Favorite?=null

    override val viewModel: EditNameListBottomSheetDialogViewModel by viewModel {
        parametersOf(Strings.defaultListName())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The listener comes from the parent fragment, so this sheet has to be added by a
            // fragment that implements the interface.
            listener = parentFragment as OnNameChangeListener
        } catch (e: ClassCastException) {
            throw ClassCastException("implement OnNameChangeListener interface In your fragment")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each value posted here is a confirmed new name: it goes to the listener first, and only
        // then does the sheet close.
        viewModel.listNameLiveData.observe(viewLifecycleOwner) {
            listener?.onNameSelected(it)
            dismissDialog()
        }
    }

    override fun createContentView(inflater: LayoutInflater): View {
        return EditNameDialog(requireContext(),{dismissDialog()},favorite?.name,{
            // The local copy lets the compiler smart-cast and keeps one snapshot for the whole
            // coroutine. An unchanged name only shows a toast, and a null favorite does nothing.
            val favorite= favorite
            if (favorite?.name==it){
                showToast(Strings.localize("You already set this name"))
            }else if (favorite != null) {
                viewModel.viewModelScope.launch {
                    viewModel.setUiState(UiState.Loading)
                    val result = viewModel.listRepository.edit(favorite.id, it)
                    // An empty reply with a message is the server refusing the name (its toast tells why).
                    if (result is ApiResult.Success || result is ApiResult.Empty && result.msg == null) {
                        viewModel.listNameLiveData.value = it
                        viewModel.setUiState(UiState.Data)
                    } else if (result is ApiResult.ApiError) {
                        viewModel.showToast(result.msg ?: Strings.genericErrorMessage())
                    }
                    // Runs after every branch, including an ApiError or any other result, so the
                    // loading state ends whatever the outcome.
                    viewModel.setUiState(UiState.Data)
                }
            }
        },{
        })


    }
}

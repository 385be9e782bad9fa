/*
 * Shows a bottom sheet for editing the profile name and reports the saved name to the parent
 * fragment. onAttach binds the parent as the listener. createContentView builds an EditNameDialog
 * filled with the current profile name, and saving a changed name launches requestSetName in the
 * view model's scope. When messageEvents emits the saved name, the observer from onViewCreated
 * passes it to the listener and dismisses the sheet.
 */
package com.lanrevan.provin.presentation.ui.screen.editprofile.name

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.viewModelScope
import localization.Strings
import app.ui.editname.EditNameDialog
import app.ui.state.ToastViewModel
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragmentState
import app.ui.editname.NameSelectionListener as OnNameChangeListener
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class EditNameBottomDialogSheetFragment : BaseBottomSheetDialogFragmentState<EditNameDialog, EditNameBottomDialogSheetViewModel>() {

    /**
     * Koin creates this view model with the default language as its parameter, and the viewModel
     * override below returns this same instance to the base class.
     */
    private val editNameViewModel: EditNameBottomDialogSheetViewModel by viewModel {
        parametersOf(Strings.defaultLanguage())
    }

    private var nameChangeListener: OnNameChangeListener? = null

    override fun getSheetHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The parent fragment must implement the listener, so a parent that does not fails
            // here at attach time instead of later, when a name is saved.
            nameChangeListener = parentFragment as OnNameChangeListener
        } catch (e: ClassCastException) {
            throw ClassCastException("implement OnNameChangeListener interface In your fragment")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        editNameViewModel.messageEvents.observe(viewLifecycleOwner) {
            nameChangeListener?.onNameSelected(it)
            dismiss()
        }
    }

    override val viewModel: EditNameBottomDialogSheetViewModel get() = editNameViewModel
    override fun createContentView(inflater: LayoutInflater): View {
        return EditNameDialog(
            context = requireContext(),
            dismissAction = { dismiss() },
            listName = editNameViewModel.settingRepository.getProfile()?.name,
            onNameSaved = { newName ->
                if (editNameViewModel.settingRepository.getProfile()?.name == newName)
                    showToast(Strings.message("You already set this name"))
                else
                    editNameViewModel.viewModelScope.launch { editNameViewModel.requestSetName(newName) }
            },
            retryAction = {}
        )
    }
}

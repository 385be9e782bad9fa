/*
 * Shows a full-height bottom sheet for choosing products to add to reminders. The view's add
 * button copies the adapter's `selectedIds` and launches `requestAddProducts`, and the view's
 * retry runs `requestAvailableProductReminder`. `onViewCreated` connects the view model's LiveData
 * to the screen: `availableReminders` fills the adapter, and `addResult` either dismisses the
 * sheet or calls `onRetry`.
 */
package com.lanrevan.provin.presentation.ui.screen.reminder.supplements

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import app.ui.state.ToastViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragmentState
import org.koin.android.ext.android.inject
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class AddSupplementsDialog : BaseBottomSheetDialogFragmentState<AddSupplementsView, AddSupplementsViewModel>() {

    /**
     * This must be assigned by the caller before `addResult` can emit `false`. Otherwise reading
     * it throws `UninitializedPropertyAccessException`.
     */
    lateinit var onRetry: () -> Unit
    override val viewModel by inject<AddSupplementsViewModel>()

    override fun createContentView(inflater: LayoutInflater): View {
        return AddSupplementsView(requireContext(), onDismiss = { dismiss() },
            onAddSupplements = {
                // The checked products of the list are the ones added.
                val items = ArrayList(contentView?.supplementSearchAdapter?.selectedIds.orEmpty())
                viewModel.viewModelScope.launch { viewModel.requestAddProducts(items) }
            },
            retryAction = { viewModel.requestAvailableProductReminder() })
    }

    override fun getSheetHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        attachShowListener(dialog as BottomSheetDialog)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(viewModel) {
            // If `contentView` is null when products arrive, the update is dropped.
            availableReminders.observe(viewLifecycleOwner) { products ->
                contentView?.supplementSearchAdapter?.products = products
            }

            addResult.observe(viewLifecycleOwner, Observer {
                // Both `true` and `null` dismiss the sheet. Only an explicit `false` calls
                // `onRetry`.
                if (it != false)
                    dismiss()
                else
                    onRetry()
            })
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}

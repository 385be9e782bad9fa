/*
 * Bottom sheet around RemoveSuppView, sized to its content, whose submit and cancel actions both
 * only close the sheet.
 */
package com.lanrevan.provin.presentation.ui.screen.reminder.remove

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragment
import removesupp.RemoveSuppView

class RemoveSuppDialog : BaseBottomSheetDialogFragment<RemoveSuppView>() {
    override fun getSheetHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun createContentView(inflater: LayoutInflater): View {
        return RemoveSuppView(requireContext(),
            submitClickListener = {
                dismiss()
            },
            cancelClickListener = {
                dismiss()
            },
            dismissListener = {
                onDismissListener?.invoke()
            }
        )
    }

    /**
     * Read when the view reports dismissal, not when the view is built, so it can be set after
     * creation; null means nobody is notified.
     */
    var onDismissListener: (() -> Unit)? = null
}

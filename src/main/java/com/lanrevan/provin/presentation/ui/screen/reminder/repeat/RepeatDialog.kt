/*
 * Bottom sheet around RepeatView, sized to its content, that closes itself when the view's
 * callback fires.
 */
package com.lanrevan.provin.presentation.ui.screen.reminder.repeat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.model.Day
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragment
import repeat.RepeatView

class RepeatDialog : BaseBottomSheetDialogFragment<RepeatView>() {
    override fun getSheetHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun createContentView(inflater: LayoutInflater): View {
        return RepeatView(requireContext(), repeatOptions.orEmpty()) {
            dismiss()
        }
    }

    /**
     * Read once when the content view is built, so set it before the sheet is shown; null gives
     * the view an empty list.
     */
    var repeatOptions: List<Day>? = null
}

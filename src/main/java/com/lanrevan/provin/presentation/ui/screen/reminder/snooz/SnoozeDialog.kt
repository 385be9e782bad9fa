/*
 * Shows the snooze choices in a bottom sheet that wraps its content, and dismisses the sheet once
 * a time is picked.
 */
package com.lanrevan.provin.presentation.ui.screen.reminder.snooz

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.model.Snooze
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragment

class SnoozeDialog : BaseBottomSheetDialogFragment<SnoozeDialogView>() {

    /**
     * Read only when the content view is built, so it must be set before then.
     */
    var snoozeTimes: List<Snooze>? = null

    override fun getSheetHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun createContentView(inflater: LayoutInflater): View {
        return SnoozeDialogView(requireContext(), snoozeTimes ?: listOf()) { dismiss() }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}

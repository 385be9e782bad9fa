/*
 * Builds a bottom sheet that shows one reminder entry through ReminderDetailView, sized to the
 * screen width, and forwards the view's actions to callback fields the caller assigns. plan must
 * be set before the content view is built, and removeDialog tracks the single removal dialog
 * opened from the overflow action until onSheetDismissed clears it.
 */
package com.lanrevan.provin.presentation.ui.screen.reminder.detail

import android.os.Build
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanrevan.provin.core.entity.Calendar
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragment
import com.lanrevan.provin.presentation.ui.screen.reminder.remove.RemoveSuppDialog

class ReminderDetailDialog : BaseBottomSheetDialogFragment<ReminderDetailView>(),
    BaseBottomSheetDialogFragment.BottomSheetStateListener {

    /**
     * Each callback is invoked with ?.invoke, so leaving one unset makes its action do nothing.
     */
    var onRemove: (() -> Unit)? = null
    var onAddToCart: (() -> Unit)? = null
    var onToggle: (() -> Unit)? = null
    var plan: Calendar.Day.DayAlarm? = null
    var removeDialog: RemoveSuppDialog? = null

    override fun createContentView(inflater: LayoutInflater): View {
        val context = requireContext()
        // API 30 and up read real metrics from the context's display, and older versions use the
        // deprecated defaultDisplay. Either width becomes containerWidth, so 1080 px gives a
        // 1080×540 video card.
        val width = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val displayMetrics = DisplayMetrics()
            requireContext().display!!.getRealMetrics(displayMetrics)
            displayMetrics.widthPixels
        } else {
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            displayMetrics.widthPixels
        }
        return ReminderDetailView(
            context = context,
            containerWidth = width,
            onDismiss = { dismiss() },
            onMore = {
                if (removeDialog == null) {
                    val listener: () -> Unit = {
                        onRemove?.invoke()
                        removeDialog?.dismiss()
                    }
                    val dialog = RemoveSuppDialog().apply { onDismissListener = listener }
                    removeDialog = dialog
                    dialog.show(childFragmentManager, null)
                }
            },
            onPrimaryAction = { onToggle?.invoke() },
            onReorderAction = { onAddToCart?.invoke() },
            alarm = plan!!
        )
    }

    override fun getSheetHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onSheetDismissed() {
        removeDialog = null
    }
}

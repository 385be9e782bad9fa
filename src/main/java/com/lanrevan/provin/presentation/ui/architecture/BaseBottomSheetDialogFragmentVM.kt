/*
 * Adds a view model to the base sheet and, once the view exists, routes each of its toast events
 * to the ToastManager method matching the event's type.
 */
package com.lanrevan.provin.presentation.ui.architecture

import android.os.Bundle
import android.util.Log
import android.view.View
import app.ui.state.ToastCommand
import app.ui.state.ToastViewModel
import com.lanrevan.nzcodebase.extenstions.LogTags

abstract class BaseBottomSheetDialogFragmentVM<V : View, VM : ToastViewModel> : BaseBottomSheetDialogFragment<V>() {
    protected abstract val viewModel: VM

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super must run first because it creates toastManager, which this observer uses; Info
        // goes through showToast, which calls toastManager.info.
        super.onViewCreated(view, savedInstanceState)
        viewModel.toastEvents.observe(viewLifecycleOwner) { event ->
            Log.d(LogTags.tagOf(this), event.msg)
            val msg = event.msg
            when (event.type) {
                ToastCommand.ToastType.Info -> showToast(msg)
                ToastCommand.ToastType.Success -> toastManager.success(msg)
                ToastCommand.ToastType.Warning -> toastManager.warning(msg)
                ToastCommand.ToastType.Error -> toastManager.error(msg)
            }
        }
    }

}

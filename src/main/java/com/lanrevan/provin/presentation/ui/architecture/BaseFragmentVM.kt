/*
 * Adds to BaseFragment the handling of a view model's navigation and toast LiveData. Both are
 * observed for the life of each view, so a recreated view observes them anew.
 */
package com.lanrevan.provin.presentation.ui.architecture

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import app.ui.state.NavigationEvent
import app.ui.state.NavigationViewModel
import app.ui.state.ToastCommand

/**
 * A screen driven by a view model: its navigation and toast events are acted on while the view
 * lives.
 */
abstract class BaseFragmentVM : BaseFragment() {

    companion object {
        const val DEFAULT_FLAGS2 = 0
    }

    abstract val viewModel: NavigationViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super, so toastManager is set before any event arrives.
        viewModel.navigationEvents.observe(viewLifecycleOwner) { event ->
            when (event) {
                is NavigationEvent.To -> navigate(event.directions)
                is NavigationEvent.BackTo -> findNavController().popBackStack(event.destinationId, false)
                NavigationEvent.NavigateUp -> findNavController().navigateUp()
            }
        }
        viewModel.toastEvents.observe(viewLifecycleOwner) { event ->
            when (event.type) {
                ToastCommand.ToastType.Info -> showInfo(event.msg)
                ToastCommand.ToastType.Success -> showSuccess(event.msg)
                // Warning has no show helper in BaseFragment, so it goes to the toast manager
                // directly.
                ToastCommand.ToastType.Warning -> toastManager.warning(event.msg)
                ToastCommand.ToastType.Error -> showError(event.msg)
            }
        }
    }
}

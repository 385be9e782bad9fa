/*
 * Base view model that publishes navigation and toast requests as single-shot LiveData events for
 * its screen to act on; each helper sets the value directly, so callers must be on the main
 * thread.
 */
package app.ui.state

import androidx.lifecycle.ViewModel
import androidx.navigation.NavDirections
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData

abstract class NavigationViewModel : ViewModel() {

    val navigationEvents = SingleEventLiveData<NavigationEvent>()
    val toastEvents = SingleEventLiveData<ToastCommand>()

    fun showToast(msg: String) {
        // showToast only ever sends Info-type toasts.
        toastEvents.value = ToastCommand(msg, ToastCommand.ToastType.Info)
    }

    fun navigateTo(directions: NavDirections) {
        navigationEvents.value = NavigationEvent.To(directions)
    }

    fun navigateUp() {
        navigationEvents.value = NavigationEvent.NavigateUp
    }

    fun navigateBack() {
        navigationEvents.value = NavigationEvent.BackTo()
    }
}

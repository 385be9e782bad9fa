/*
 * Posts Info-type toasts as single-shot LiveData events; showToast uses setValue, so it belongs on
 * the main thread.
 */
package app.ui.state

import androidx.lifecycle.ViewModel
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData

abstract class ToastViewModel : ViewModel() {

    val toastEvents = SingleEventLiveData<ToastCommand>()

    fun showToast(msg: String) {
        toastEvents.value = ToastCommand(msg, ToastCommand.ToastType.Info)
    }
}

/*
 * Shows short toasts for an activity; each severity method and each show-prefixed alias ends in
 * the same show call, so every message looks alike.
 */
package toast

import android.app.Activity
import android.widget.Toast

/**
 * Shows short messages over the activity. The severity only names the call; every message is a
 * plain short toast.
 */
class ToastManager(private val activity: Activity) {

    /**
     * Builds and shows the toast on the calling thread, with no thread switch.
     */
    fun show(msg: String) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }

    fun info(msg: String) = show(msg)
    fun success(msg: String) = show(msg)
    fun warning(msg: String) = show(msg)
    fun error(msg: String) = show(msg)

    fun showInfo(msg: String) = info(msg)
    fun showSuccess(msg: String) = success(msg)
    fun showError(msg: String) = error(msg)
}

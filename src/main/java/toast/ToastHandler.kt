/*
 * Shows a short toast for an activity, posting through runOnUiThread so it can be called from any
 * thread.
 */
package toast

import android.app.Activity
import android.widget.Toast

/** Shows short toasts on the activity's main thread. */
class ToastHandler(private val activity: Activity) {
    fun show(message: String) {
        activity.runOnUiThread { Toast.makeText(activity, message, Toast.LENGTH_SHORT).show() }
    }
}

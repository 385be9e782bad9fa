/*
 * Finishes the fragment's activity when run; a detached fragment has no activity, so nothing
 * happens.
 */
package alarmview

import androidx.fragment.app.Fragment

/** Closes the alarm screen once the taken supplements have been shown: finishes its activity, as Dismiss does. */
class DismissRunnable(private val fragment: Fragment) : Runnable {
    override fun run() {
        fragment.activity?.finish()
    }
}

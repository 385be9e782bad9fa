/*
 * Adapts a no-argument callback to a click listener, ignoring the clicked view.
 */
package app.alarm.edit

import android.view.View

class BackClickListener(private val onClick: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) = onClick()
}

/*
 * Adapts a no-argument lambda to a click listener, ignoring the view.
 */
package app.ui.editname

import android.view.View

class CloseClickListener(private val onClick: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) = onClick()
}

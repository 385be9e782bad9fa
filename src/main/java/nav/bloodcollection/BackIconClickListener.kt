/*
 * A click listener that runs the given function and ignores the clicked view.
 */
package nav.bloodcollection

import android.view.View

class BackIconClickListener(private val onClick: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) = onClick()
}

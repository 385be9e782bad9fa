/*
 * Calls the view's onSoldOut when kind is 0; any other kind makes a click do nothing.
 */
package app.layout

import android.view.View

/** The share icon of the blood-test detail: kind 0 shares the shown test. */
class ShareClickListener(private val view: SkuDetailView, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) view.onSoldOut()
    }
}

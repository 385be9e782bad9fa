/*
 * Runs a layout callback once: on the first layout change of the view it is attached to, it
 * unregisters itself and shows the add button (mode 0) or the stepper (any other mode).
 */
package app.layout

import android.view.View

class OneShotLayoutListener(
    val mode: Int,
    val callback: SkuDetailView.AddToCartBar
) : View.OnLayoutChangeListener {

    /**
     * Always true, so both branches pass true.
     */
    val enabled: Boolean = true

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Unregister immediately to ensure it only runs once
        v.removeOnLayoutChangeListener(this)

        when (mode) {
            0 -> callback.showAddButton(enabled)
            else -> callback.showStepper(enabled)
        }
    }
}

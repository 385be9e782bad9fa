/*
 * A Runnable, so it can be posted until the cart's rows are laid out.
 */
package scroll

import cart.navigator.CartScreen

/** Scrolls the cart screen to the top of its content row at [position]. */
class ScrollTask(private val screen: CartScreen, private val position: Int) : Runnable {
    override fun run() {
        // An out-of-range position gives no child, and the task does nothing.
        val row = screen.contentLayout.getChildAt(position) ?: return
        // The row's top is relative to contentLayout, so it is used directly as the scroll view's
        // y target.
        screen.scrollView.smoothScrollTo(0, row.top)
    }
}

/*
 * Routes a click by the kind given at construction; only kind 1 acts, casting the owner to
 * SkuCartView, and every other kind ignores the click.
 */
package actions

import android.view.View
import app.cart.ui.SkuCartView

/**
 * Click listener of the product cart bar; kind 1 is its Add To Cart button, which counts one in like the counter's plus
 * (the cart gets the unit and the bar shows the counter).
 */
class IndexedClickListener(private val owner: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            1 -> (owner as SkuCartView).counterView.increment()
        }
    }
}

/*
 * Any kind other than 2 ignores clicks; with kind 2, a target that is not a no-argument function
 * throws ClassCastException on the click.
 */
package clicks

import android.view.View

/**
 * A click listener that runs a callback. kind 2 is the one the address form's picker fields use:
 * the target is the field's click action.
 */
class ClickDispatcher(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        @Suppress("UNCHECKED_CAST")
        if (kind == 2) (target as () -> Unit).invoke()
    }
}

/*
 * A Runnable that, each time it runs, collapses its selector, passing false.
 */
package controls

import com.lanrevan.provin.presentation.ui.view.ProvinQuantitySelector

/** The selector's auto-collapse, posted after the last interaction. */
class CollapseTask(private val selector: ProvinQuantitySelector) : Runnable {
    override fun run() = selector.collapse(false)
}

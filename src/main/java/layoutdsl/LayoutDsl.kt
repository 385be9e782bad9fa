/*
 * Helpers to edit a ConstraintLayout's constraints in code. Every child gets an id first, because
 * a ConstraintSet records constraints by view id and cloning fails on a child without one.
 */
package layoutdsl

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.ConstraintBuilder

/** The view's id, given a generated one when it has none. */
fun idOf(view: View): Int {
    if (view.id == View.NO_ID) view.id = View.generateViewId()
    return view.id
}

/** Runs [block] on a ConstraintSet cloned from this layout's children and applies it back. */
fun ConstraintLayout.constraints(block: ConstraintBuilder.() -> Unit) {
    for (i in 0 until childCount) idOf(getChildAt(i))
    ConstraintBuilder().also {
        it.clone(this)
        // The block changes only the cloned set; nothing reaches the layout until applyTo.
        it.block()
        it.applyTo(this)
    }
}

/** The view's id, as the wallet cell calls idOf. */
fun View.ensureId(): Int = idOf(this)

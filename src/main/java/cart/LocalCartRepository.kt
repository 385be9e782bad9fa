/*
 * One listener class serves click kinds chosen at construction; only kind 1 does anything here,
 * and the clicked view is never read.
 */
package cart

import android.view.View
import com.lanrevan.provin.presentation.ui.screen.reminder.detail.ReminderDetailView

/**
 * Click dispatcher of the supplement detail (shrinker name kept as its caller imports it). Kind 1: the Reorder
 * button runs the view's onReorderAction (the supplement's product into the cart).
 */
class LocalCartRepository(private val owner: ReminderDetailView, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            1 -> owner.onReorderAction()
        }
    }
}

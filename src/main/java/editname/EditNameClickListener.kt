/*
 * A click handler that acts only for kind 2. It runs the owner's primary action, then flips a
 * remembered taken flag and applies it. The first click starts from the alarm's isTaken; later
 * clicks flip the local flag, so with isTaken false the clicks give true, false, true.
 */
package editname

import android.view.View
import com.lanrevan.provin.presentation.ui.screen.reminder.detail.ReminderDetailView

/**
 * Click dispatcher of the supplement detail (shrinker name kept as its caller imports it). Kind 2: the bottom
 * button ("I Take My Supps" / "Undo") runs the view's onPrimaryAction and flips the button's taken state.
 */
class EditNameClickListener(private val owner: ReminderDetailView, private val kind: Int) : View.OnClickListener {
    private var taken: Boolean? = null

    override fun onClick(view: View?) {
        when (kind) {
            2 -> {
                owner.onPrimaryAction()
                val now = !(taken ?: owner.alarm.isTaken)
                taken = now
                owner.applyTakenState(now)
            }
        }
    }
}

/*
 * Steers a bottom sheet's state as it changes, keeping it out of the collapsed state.
 */
package app.ui.state

import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetCallback(
    private val behavior: BottomSheetBehavior<FrameLayout>,
    private val hideCondition: (() -> Boolean)?,
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            // A sheet that settles collapsed is hidden instead.
            behavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
            // A null hideCondition counts as true, so any drag then snaps the sheet to expanded.
            if (hideCondition == null || hideCondition.invoke()) {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
}

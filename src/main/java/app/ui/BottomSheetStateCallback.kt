package app.ui

import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetStateCallback(
	private val behavior: BottomSheetBehavior<FrameLayout>,
	private val expandCallback: (() -> Boolean)?
) : BottomSheetBehavior.BottomSheetCallback() {

	// Snaps the sheet back to expanded on drag unless the callback returns false.
	override fun onStateChanged(view: View, newState: Int) {
		when (newState) {
			BottomSheetBehavior.STATE_DRAGGING -> {
				// A null callback counts as true. The sheet snaps back unless a callback is set
				// and returns false.
				if (expandCallback?.invoke() != false) {
					behavior.state = BottomSheetBehavior.STATE_EXPANDED
				}
			}
			// Content that grew while the sheet settled keeps the settle's old top; a new layout
			// moves the sheet to the expanded offset of its current height.
			BottomSheetBehavior.STATE_EXPANDED -> view.requestLayout()
		}
	}

	override fun onSlide(view: View, slideOffset: Float) {

	}
}

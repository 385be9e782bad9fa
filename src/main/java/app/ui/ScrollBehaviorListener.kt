/*
 * When the bottom-sheet dialog appears, sizes its sheet container to wrap its content, opens it
 * fully with no peek or collapsed stop, and attaches BottomSheetStateCallback with the given
 * predicate.
 */
package app.ui

import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.provin.R

class ScrollBehaviorListener(
	private val dialog: BottomSheetDialog,
	private val shouldExpand: (() -> Boolean)?
) : DialogInterface.OnShowListener {
	private val height = ViewGroup.LayoutParams.WRAP_CONTENT

	override fun onShow(di: DialogInterface) {
		// Throws if the dialog has no view with the design_bottom_sheet id.
		val d = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
		val params = d.layoutParams
		params?.height = height
		val behavior = BottomSheetBehavior.from(d)
		d.layoutParams = params
		behavior.state = BottomSheetBehavior.STATE_EXPANDED
		behavior.peekHeight = 0
		behavior.skipCollapsed = true
		behavior.addBottomSheetCallback(BottomSheetStateCallback(behavior, shouldExpand))
	}
}

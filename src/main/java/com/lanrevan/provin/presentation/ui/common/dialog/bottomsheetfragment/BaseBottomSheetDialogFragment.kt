/*
 * Gives bottom sheet fragments a rounded root container that subclasses fill in setupContent.
 * onCreateView creates rootView with a radius read through DimensionUtils, then calls
 * setupContent, which is where subclasses add their views. The dialog gets a
 * BottomSheetShowListener when shown, layout direction follows the injected LanguageManager, and
 * dismissal first runs onDismissListener. BottomSheetStateCallback turns a collapse into a hide
 * and a hide into a dismiss.
 */
package com.lanrevan.provin.presentation.ui.common.dialog.bottomsheetfragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.language2.LanguageManager
import layouts.RoundedFrameLayout as RoundedLayout
import org.koin.android.ext.android.inject
import dialog.BottomSheetShowListener
import app.theme.colors.DimensionUtils

abstract class BaseBottomSheetDialogFragment: BottomSheetDialogFragment() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    var onDismissListener: (() -> Unit)? = null

    lateinit var rootView: RoundedLayout
    private val radius = DimensionUtils.readDp("Dialog.radius", 20)
    private val layoutDirectionSettings: LanguageManager by inject()

    /**
     * Being final, every subclass dialog gets the same show listener; the cast relies on
     * BottomSheetDialogFragment returning a BottomSheetDialog.
     */
    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener(BottomSheetShowListener(this as BottomSheetDialog, this@BaseBottomSheetDialogFragment))
        }
    }

    /**
     * rootView is assigned before setupContent runs, so subclasses can add views to it there;
     * subclasses cannot replace this flow.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = RoundedLayout(requireContext(), radius.toFloat())
        setupContent()
        return rootView
    }

    abstract fun setupContent()

    /**
     * The listener runs before the base class handles the dismissal.
     */
    final override fun onDismiss(dialog: DialogInterface) {
        onDismissListener?.invoke()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applied after creation, so the direction covers the whole tree built in setupContent.
        view.layoutDirection = if (layoutDirectionSettings.isRtl()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    }

    // A collapsed sheet is hidden instead; a hidden sheet closes the fragment.
    class BottomSheetStateCallback(private val behavior: BottomSheetBehavior<FrameLayout>, private val fragment: BaseBottomSheetDialogFragment) : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}

        /**
         * Setting HIDDEN in the collapsed branch raises a second state change that reaches the
         * dismiss branch, so the sheet never rests collapsed.
         */
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                behavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                fragment.dismiss()
            }
        }
    }

}

/*
 * Base for bottom sheet fragments that wrap a subclass-built content view in a RoundedFrameLayout
 * whose height the subclass supplies. onAttach requires the parent fragment to implement
 * BottomSheetStateListener, which onDismiss then notifies. onCreateDialog styles the navigation
 * bar. onViewCreated makes the sheet container transparent, sets the layout direction and creates
 * the ToastManager used by showToast. Most lifecycle overrides are final and only log, so
 * subclasses extend through createContentView, getSheetHeight, onCleanup and onViewCreated.
 */
package com.lanrevan.provin.presentation.ui.architecture

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.ui.state.BottomSheetShowListener
import app.views.ViewColors
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lanrevan.nzcodebase.extenstions.LogTags
import app.language2.LanguageManager
import ui.listeners.FrameParams
import layouts.RoundedFrameLayout
import org.koin.android.ext.android.inject
import androidx.core.view.WindowInsetsControllerCompat
import app.theme.colors.ColorPalette
import toast.ToastManager
import dimens.Dimens

abstract class BaseBottomSheetDialogFragment<V : View> : BottomSheetDialogFragment() {

    interface BottomSheetStateListener {
        fun onSheetDismissed()
    }

    companion object {
        const val FLAGS = 0

        /**
         * The static form lets code outside the hierarchy attach the listener; the protected
         * member below delegates here with this.
         */
        fun attachShowListener(fragment: BaseBottomSheetDialogFragment<*>, dialog: BottomSheetDialog) {
            dialog.setOnShowListener(
                BottomSheetShowListener(dialog, fragment, null)
            )
        }
    }

    protected fun attachShowListener(dialog: BottomSheetDialog) = attachShowListener(this, dialog)

    fun dismissDialog() = dismiss()

    abstract fun getSheetHeight(): Int
    abstract fun createContentView(inflater: LayoutInflater): View

    /**
     * Set from the parent fragment in onAttach and read in onDismiss.
     */
    protected var dismissListener: BottomSheetStateListener? = null
    /**
     * Holds the view from createContentView between onCreateView and onDestroyView, and is null
     * outside that window.
     */
    protected var contentView: V? = null

    protected val injectedService: LanguageManager by inject<LanguageManager>()
    private val padding = Dimens.dp(16)


    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            navigationBarColor = ColorPalette.whiteSecondary.resolve(context)
            // Dark navigation bar icons on the light bar; the controller picks its own API-level variant.
            WindowInsetsControllerCompat(this, decorView).isAppearanceLightNavigationBars = true
        }
        return dialog
    }

    private fun logLifecycle(name: String) {
        Log.d(LogTags.tagOf(this), "lifeCycle: $name")
    }

    /**
     * Assigned in onViewCreated; showToast or any toast call made before that throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var toastManager: ToastManager


    fun showToast(msg: String) {
        toastManager.info(msg)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        logLifecycle("onAttach()")
        // The cast fails when the parent fragment doesn't implement the interface, and the rethrow
        // replaces the cast error with one naming the interface to implement.
        try {
            dismissListener = parentFragment as BottomSheetStateListener
        } catch (e: ClassCastException) {
            throw ClassCastException("implement BottomSheetStateListener interface In your fragment")
        }
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        logLifecycle("onCreateView")

        // Resize mode lets the window shrink for the soft keyboard rather than have the keyboard
        // cover the sheet.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        val container = RoundedFrameLayout(
            requireContext(),
            padding,
            padding
        )

        val view = createContentView(inflater)
        // A background the subclass already set on its view is kept, and only a view without one
        // gets the palette background.
        if (view.background == null) {
            ViewColors.setBackgroundColor(view, ColorPalette.background)
        }

        contentView=view as V

        // The content matches the container's width, and its height comes from getSheetHeight,
        // read again on each view creation.
        container.addView(
            view,
            FrameParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getSheetHeight()
            )
        )

        return container
    }

    final override fun onDestroyView() {
        // onCleanup runs while contentView is still set, so subclasses can release what it refers
        // to; contentView is cleared afterwards so the fragment stops holding the destroyed view.
        onCleanup()
        contentView = null
        super.onDestroyView()
        logLifecycle("onDestroyView()")
    }

    final override fun onDismiss(dialog: DialogInterface) {
        logLifecycle("onDismiss()")
        // The parent is told before the superclass handles the dismissal.
        dismissListener?.onSheetDismissed()
        super.onDismiss(dialog)
    }

    /**
     * Hook for subclasses to clean up resources before [contentView] is cleared.
     * Default implementation is empty.
     */
    protected open fun onCleanup() {
        // no-op by default
    }

    final override fun onPause() {
        super.onPause()
        logLifecycle("onPause()")
    }

    final override fun onResume() {
        super.onResume()
        logLifecycle("onResume()")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        logLifecycle("onViewCreated()")

        (view.parent as View).apply {
            // view.parent is the container the dialog placed the returned layout in; clearing its
            // tint and color leaves only the rounded layout's drawing visible.
            backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            backgroundTintMode = PorterDuff.Mode.CLEAR
            setBackgroundColor(Color.TRANSPARENT)
        }

        // Mirrors the configuration's direction onto the content: an RTL configuration gives
        // LAYOUT_DIRECTION_RTL, and any other gives LTR.
        val isRtl = requireContext().resources.configuration.layoutDirection == android.util.LayoutDirection.RTL
        view.layoutDirection = if (isRtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        // Created only here, after the view exists, so subclasses must call super.onViewCreated
        // before showing any toast.
        toastManager = ToastManager(requireActivity())

    }

}

/*
 * Base for screens whose view is built in code. The final onCreateView calls onCreateRootView (by
 * default createView) and keeps the result in rootView. onViewCreated then makes the toast
 * manager, and onDestroyView runs the cleanup hooks before dropping rootView. Login gating opens
 * one login sheet at a time in childFragmentManager. The free-shipping sheet is held in the
 * companion, so one sheet is shared across all screens and outlives any one of them.
 */
package com.lanrevan.provin.presentation.ui.architecture

import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import app.language2.LanguageManager
import app.model.Token
import app.prefs.SessionStore
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.screen.login.LoginBottomSheetDialog
import org.koin.android.ext.android.inject
import toast.ToastManager
import com.lanrevan.provin.presentation.ui.screen.unlockFreeShipping.UnlockFreeShippingDialog

/**
 * A screen whose view is built in code: a subclass builds it in onCreateRootView or createView,
 * and it is kept in rootView until the view is destroyed.
 */
abstract class BaseFragment : Fragment(), BaseBottomSheetDialogFragment.BottomSheetStateListener {

    companion object {
        const val DEFAULT_FLAGS = 0

        /** The free-shipping sheet open over any screen. */
        private var shownFreeShipping: UnlockFreeShippingDialog? = null
    }

    /**
     * Null before onCreateView and after onDestroyView; subclasses cast it to their own view type.
     */
    var rootView: View? = null

    /**
     * Koin's inject resolves lazily, on first access.
     */
    val analytics: Analytics by inject()

    /** The language and its texts, as the views take them. */
    val remoteConfig: LanguageManager by inject()

    /** The language manager, under the name the screens' view code reads it by. */
    val localizationManager: LanguageManager by inject()

    val sessionStore: SessionStore by inject()

    /** The session store, under the name the screens read it by. */
    val userSession: SessionStore get() = sessionStore

    /** The login sheet while it is open. */
    var loginDialog: DialogFragment? = null

    /** Assigned in onViewCreated. */
    lateinit var toastManager: ToastManager

    open fun onCreateRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createView(inflater, container, savedInstanceState)

    /**
     * Reached only when a subclass overrides neither method, so such a screen fails as its view is
     * made.
     */
    open fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        throw IllegalStateException("${javaClass.simpleName} builds no view: override onCreateRootView or createView")

    /** A sheet shown in childFragmentManager reports its dismissal here (its onAttach requires it). */
    override fun onSheetDismissed() {
        // Dropping the reference lets the next showLogin open a sheet again.
        loginDialog = null
    }

    /** Runs before rootView is dropped. */
    open fun onDestroyViewCleanup() {}

    /**
     * Final, so no subclass can return a view without it being stored in rootView.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = onCreateRootView(inflater, container, savedInstanceState)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Until this runs the lateinit is unset, and showToast, showInfo, showSuccess and
        // showError throw.
        toastManager = ToastManager(requireActivity())
    }

    override fun onDestroyView() {
        // Both hooks run while rootView is still set, and super runs last.
        onDestroyViewCleanup()
        clearTabFragment()
        rootView = null
        super.onDestroyView()
    }

    fun navigate(directions: NavDirections) {
        findNavController().navigate(directions)
    }

    fun popBackStack() {
        findNavController().popBackStack()
    }

    fun navigateBack() {
        findNavController().navigateUp()
    }

    fun showToast(msg: String) = toastManager.show(msg)
    fun showInfo(msg: String) = toastManager.info(msg)
    fun showSuccess(msg: String) = toastManager.success(msg)
    fun showError(msg: String) = toastManager.error(msg)

    /**
     * Runs onLoggedIn at once when a private (signed-in) token is stored; otherwise opens the login
     * sheet, which runs onLoggedIn after a login and onCancel when a sheet it opened closes while still signed out.
     */
    fun ensureUserLogin(
        from: Analytics.From = Analytics.From.NoPage, onCancel: () -> Unit = {}, onFinish: () -> Unit = {},
        onLoggedIn: () -> Unit
    ) {
        // A null token or any other access type counts as signed out.
        if (sessionStore.getToken()?.accessType == Token.TokenType.PrivateToken) onLoggedIn()
        else showLogin(from, onCancel, onFinish, onLoggedIn)
    }

    /**
     * onFinish keeps its empty default.
     */
    fun runWithLogin(from: Analytics.From = Analytics.From.NoPage, onCancel: () -> Unit = {}, onLoggedIn: () -> Unit) =
        ensureUserLogin(from, onCancel, onLoggedIn = onLoggedIn)

    /**
     * Opens the login sheet in childFragmentManager, one at a time; the sheet gone while still
     * signed out runs onCancel.
     */
    protected open fun showLogin(from: Analytics.From, onCancel: () -> Unit, onFinish: () -> Unit, onLoggedIn: () -> Unit) {
        // While a sheet is held, further calls return at once and their callbacks are dropped.
        if (loginDialog == null) {
            loginDialog = LoginBottomSheetDialog().apply {
                source = from
                // Guest Checkout and its OR only for the cart's checkout
                containerVisible = from == Analytics.From.CartTab
                onCancelCallback = onCancel
                onSuccessCallback = onLoggedIn
                onFinishCallback = onFinish
            }.also { it.show(childFragmentManager, null) }
            // When the sheet is destroyed, onCancel runs only if no private token is stored by
            // then, so a sheet closed after a login does not cancel.
            loginDialog!!.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY && sessionStore.getToken()?.accessType != Token.TokenType.PrivateToken) onCancel()
            })
        }
    }

    /** Starts the app again from its launcher activity, in a new task. */
    fun restartApp() {
        val activity = requireActivity()
        // Without a launch intent nothing happens.
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
        // The clear-task flag drops the current task's activities, so the app starts from a fresh
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    }

    /** Subscriptions that end with this screen; cleared in onDestroy. */
    val autoDisposable: AutoDisposable? = AutoDisposable()

    override fun onDestroy() {
        val host = activity
        // This runs only when the host is finishing or changing configuration. The sheet's context
        // is unwrapped through its ContextWrapper base contexts, and the sheet is dismissed and
        // forgotten only if it belongs to this host activity, since a dialog left on a destroyed
        // activity leaks its window.
        if (host != null && (host.isFinishing || host.isChangingConfigurations)) {
            shownFreeShipping?.takeIf { d -> generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === host } }?.let { it.dismiss(); shownFreeShipping = null }
        }
        super.onDestroy()
        autoDisposable?.clear()
    }

    /** A tab host drops the tab screen it shows; called as the view is destroyed, before rootView is dropped. */
    open fun clearTabFragment() {}

    /**
     * Shows how far [defaultPrice] is from the served free-shipping threshold (both in the stored
     * country's terms); nothing while no country or threshold is stored. One sheet at a time: a new
     * one takes the place of one still open. Once unlocked it is shown only once, until the cart
     * drops below the threshold or is emptied (the session's unlock-shown flag).
     */
    fun showUnlockFreeShipping(defaultPrice: Double) {
        val country = sessionStore.getCountry() ?: return
        // The threshold is stored as text, and an unparsable value shows nothing.
        val threshold = sessionStore.getFreeShippingUnlock()?.toDoubleOrNull() ?: return
        val unlocked = defaultPrice >= threshold
        // Example with threshold 50: a price of 60 shows the sheet and sets the flag. A second
        // call at 60 returns here, and a call at 30 clears the flag, so a later unlock shows
        // again.
        if (unlocked && sessionStore.isUnlockShown()) return
        sessionStore.setUnlockShown(unlocked)
        // The old sheet's dismiss listener may run after the new sheet is stored. That is why the
        // listener below clears the field only if it still holds its own sheet.
        shownFreeShipping?.dismiss()
        shownFreeShipping = UnlockFreeShippingDialog(requireContext(), country, defaultPrice, threshold).also {
            it.setOnDismissListener { _ -> if (shownFreeShipping === it) shownFreeShipping = null }
            it.show()
        }
    }
}

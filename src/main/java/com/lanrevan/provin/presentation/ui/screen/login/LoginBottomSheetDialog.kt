/*
 * A login bottom sheet that takes a user name and password and also offers Google, Facebook,
 * guest, password-reset and sign-up routes. LoginView's callbacks start a view-model login, hand
 * social sign-in to the injected handlers, or open child sheets on the child fragment manager. A
 * null event from the view model, or an onFinish call from ActionListener, invokes
 * onSuccessCallback and then dismisses the sheet. The host sets the callbacks, containerVisible
 * and source before the content view is created.
 */
package com.lanrevan.provin.presentation.ui.screen.login

import app.signup.ActionListener
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import auth.LoginResultCallback
import localization.Strings
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragment
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragmentState
import com.lanrevan.provin.presentation.ui.common.loginmanager.service.FacebookLoginService
import com.lanrevan.provin.presentation.ui.screen.createaccount.CreateAccountBottomSheetDialog
import com.lanrevan.provin.presentation.ui.screen.forgetpassword.ForgetPasswordBottomSheetDialog
import com.lanrevan.provin.presentation.ui.screen.login.guest.GuestLoginBottomSheetDialog
import presentation.login.LoginView
import presentation.login.LoginViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.login3.GoogleLoginHandler

class LoginBottomSheetDialog :
    BaseBottomSheetDialogFragmentState<LoginView, LoginViewModel>(),
    BaseBottomSheetDialogFragment.BottomSheetStateListener,
    ActionListener {

    /**
     * Each child sheet field is null until its sheet opens and is reset in onSheetDismissed, so
     * repeated taps open at most one sheet of each kind.
     */
    private var forgetPasswordDialog: ForgetPasswordBottomSheetDialog? = null
    private var createAccountDialog: CreateAccountBottomSheetDialog? = null
    private var guestLoginDialog: GuestLoginBottomSheetDialog? = null

    var onCancelCallback: (() -> Unit)? = null

    var onSuccessCallback: (() -> Unit)? = null

    var onFinishCallback: (() -> Unit)? = null

    /**
     * Read only when createContentView builds LoginView, where it is passed as showOr, so a change
     * after that does not reach the shown view.
     */
    var containerVisible: Boolean = false

    /**
     * Passed to the guest sheet; it is CartTab unless the host sets another value.
     */
    var source: Analytics.From = Analytics.From.CartTab

    /**
     * Built lazily on first access, with the current Strings value as its parameter.
     */
    public override val viewModel: LoginViewModel by viewModel { parametersOf(Strings.current()) }

    private val authManager: GoogleLoginHandler by inject()

    private val loginService: FacebookLoginService by inject()

    /**
     * Assigned in init, so it holds a launcher from construction onward.
     */
    val activityResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Dropping the child sheet references lets the next tap open a fresh sheet. The Facebook
     * service is bound to this sheet again, as its button still shows. The cancel
     * callback fires only when the session is still logged out, so a dismissal that follows a
     * login reports no cancel.
     */
    override fun onSheetDismissed() {
        loginService.createLoginButton(this)
        guestLoginDialog = null
        forgetPasswordDialog = null
        createAccountDialog = null
        if (!viewModel.session.isLoggedIn()) {
            onCancelCallback?.invoke()
        }
    }

    /**
     * The success callback runs before the finish callback, and both run before the sheet is
     * dismissed.
     */
    override fun onFinish() {
        onSuccessCallback?.invoke()
        onFinishCallback?.invoke()
        dismissDialog()
    }

    override fun createContentView(inflater: LayoutInflater): View =
        LoginView(
            context = requireContext(),
            onDismiss = {
                dismissDialog()
            },
            showOr = containerVisible,
            onForgotPassword = {
                if (forgetPasswordDialog == null) {
                    // The field is assigned before show, so a second tap finds it non-null and
                    // opens nothing.
                    forgetPasswordDialog = ForgetPasswordBottomSheetDialog()
                    forgetPasswordDialog?.show(childFragmentManager, null)
                }
            },
            onClose = {
                if (guestLoginDialog == null) {
                    // A guest success is forwarded to this sheet's onSuccessCallback and then
                    // closes this sheet as well as the guest one.
                    guestLoginDialog =
                        GuestLoginBottomSheetDialog(
                            onSuccessCallback = {
                                onSuccessCallback?.invoke()
                                dismissDialog()
                            },
                            source = source,
                        )
                    guestLoginDialog?.show(childFragmentManager, null)
                }
            },
            onSignUp = {
                if (createAccountDialog == null) {
                    createAccountDialog = CreateAccountBottomSheetDialog()
                    createAccountDialog?.show(childFragmentManager, null)
                }
            },
            onSignIn = { user, pass ->
                viewModel.viewModelScope.launch { viewModel.requestLogin(user, pass) }
            },
            onSocialSignIn = {
                authManager.startSignIn(GoogleLoginCallback(this@LoginBottomSheetDialog))
            },
            onSocialError = {
                loginService.login(FacebookLoginCallback(this@LoginBottomSheetDialog))
            },
            retryAction = {
            },
        )

    /**
     * The cast throws ClassCastException unless the base class returns a BottomSheetDialog; the
     * show listener is attached before the dialog is returned.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        attachShowListener(dialog as BottomSheetDialog)
        return dialog
    }

    /**
     * MATCH_PARENT makes the sheet take the full available height.
     */
    override fun getSheetHeight() = ViewGroup.LayoutParams.MATCH_PARENT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Facebook button and Google one-tap are set up before the view is created;
        // onSheetDismissed binds the Facebook button again.
        loginService.createLoginButton(this)
        authManager.initOneTap(this)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Events are observed through viewLifecycleOwner, so none are delivered after the view is
        // destroyed; only a null event runs the success path.
        viewModel.events.observe(viewLifecycleOwner) {
            if (it != null) {
                // An event with a payload is not handled and ends in a NullPointerException.
                throw NullPointerException()
            }
            onSuccessCallback?.invoke()
            dismissDialog()
        }
    }

    companion object {

        const val ZERO = 0
    }

    /**
     * init runs during construction, before the fragment's onCreate, which AndroidX requires for
     * registerForActivityResult.
     */
    init {
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(), LoginResultCallback())
        // Results from this launcher go to the Google handler's handleSignInResult.
        activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { authManager.handleSignInResult(it) }
    }
}

/*
 * Hosts the sign-up form in a full-height bottom sheet, backed by an injected SignUpViewModel and
 * by Google and Facebook login services. Those services are set up in onCreate. createContentView
 * then wires the form's buttons to them, to the view model and to web-view navigation.
 * onViewCreated observes two view model streams, either of which can tell the parent fragment to
 * finish and close the sheet. The parent must implement ActionListener.
 */
package com.lanrevan.provin.presentation.ui.screen.createaccount

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragmentState
import com.lanrevan.provin.presentation.ui.common.loginmanager.service.FacebookLoginService
import app.login3.GoogleLoginHandler
import localization.Strings
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import app.signup.ActionListener
import app.signup.SignUpView
import app.signup.SignUpViewModel
import app.io.util.IoExtensionsKt.privacyPolicyUrl
import app.io.util.IoExtensionsKt.termsUrl as termsAndConditionsUrl
import app.web.WebViewFragmentArgs

class CreateAccountBottomSheetDialog :
    BaseBottomSheetDialogFragmentState<SignUpView, SignUpViewModel>() {

    /**
     * Stays null until onAttach casts the parent fragment. It is used only to call onFinish when
     * the sheet completes.
     */
    private var listener: ActionListener? = null
    /**
     * Activity results started through this launcher are handed unchanged to the Google login
     * handler's handleSignInResult.
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            analyticsServiceLazy.value.handleSignInResult(result)
        }
    private val intentSenderLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { }

    /**
     * Resolved lazily, so the view model is created on first access rather than when the fragment
     * is constructed.
     */
    public override val viewModel: SignUpViewModel
        get() = viewModelLazy.value

    override fun getSheetHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * The dialog from super is cast to BottomSheetDialog. A different dialog type would throw here
     * before the show listener is attached.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        attachShowListener(dialog as BottomSheetDialog)
        return dialog
    }

    /**
     * Attaching fails with a ClassCastException when the parent fragment does not implement
     * ActionListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = parentFragment as ActionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("implement OnClickListener interface In your fragment")
        }
    }

    /**
     * The current language is read once, when the view model is first injected.
     */
    private val viewModelLazy =
        inject<SignUpViewModel> { parametersOf(Strings.currentLanguage()) }

    private val analyticsServiceLazy = inject<GoogleLoginHandler>()
    private val loginManagerServiceLazy = inject<FacebookLoginService>()

    /**
     * Both login services receive this fragment in onCreate, so they are ready before any button
     * click reaches them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginManagerServiceLazy.value.createLoginButton(this)
        analyticsServiceLazy.value.initOneTap(this)
    }

    /**
     * Observers are bound to viewLifecycleOwner and stop delivering when the sheet's view is
     * destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A finished sign-up (its profile posted) notifies the parent and closes the sheet.
        viewModel.errors.observe(viewLifecycleOwner, Observer { item ->
            listener?.onFinish()
            // Every emission on errors, whatever its value, ends the sheet the same way a
            // completed flow does.
            onCleanup()
        })

        viewModel.toastEvents.observe(viewLifecycleOwner, Observer { item ->
            if (item != null) {
                // A non-null toast event is shown to the user.
                showToast(item.msg)
            } else {
                // A null toast event is treated as completion rather than as a message.
                listener?.onFinish()
                onCleanup()
            }
        })
    }

    /**
     * Each click callback routes to one collaborator. Registration is launched in viewModelScope,
     * so it can keep running after the sheet's view is gone.
     */
    override fun createContentView(inflater: LayoutInflater): View {
        return SignUpView(
            context = requireContext(),
            onBackPressed = {
                onCleanup()
            }, onGoogleClick = {
                analyticsServiceLazy.value.startSignIn(GoogleLoginCallback(this@CreateAccountBottomSheetDialog))
            }, onFacebookClick = {
                loginManagerServiceLazy.value.login(FacebookLoginCallback(this@CreateAccountBottomSheetDialog))
            }, onTermConditionClick = {
                val url = termsAndConditionsUrl(injectedService)
                val args = WebViewFragmentArgs(url, Strings.localize("Terms & Conditions"))
                val bundle = Bundle()
                bundle.putString("url", args.url)
                bundle.putString("title", args.title)
                try {
                    // The web view destination receives its URL and localized title under the
                    // "url" and "title" bundle keys.
                    findNavController()
                        .navigate(R.id.webViewFragment, bundle)
                } catch (e: Throwable) {
                    // Navigation failures are only printed, so the sheet stays open and nothing is
                    // rethrown.
                    println(e)
                }
            }, onPrivacyPolicyClick = {
                val url = privacyPolicyUrl(injectedService)
                val args = WebViewFragmentArgs(url, Strings.localize("Privacy Policy"))
                val bundle = Bundle()
                bundle.putString("url", args.url)
                bundle.putString("title", args.title)
                try {
                    // Same navigation as the terms link, but with the privacy policy URL and
                    // title.
                    findNavController()
                        .navigate(R.id.webViewFragment, bundle)
                } catch (e: Throwable) {
                    // As with the terms link, the failure is printed and swallowed.
                    println(e)
                }
            }, onCreateAccount = { name, email, password ->
                viewModel.viewModelScope.launch { viewModel.requestRegister(name, email, password) }
            }, onLogin = {
            })
    }
}

package com.lanrevan.provin.presentation.ui.screen.navigator.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import app.io.util.confString
import app.io.util.privacyPolicyUrl
import app.io.util.termsUrl
import app.login3.GoogleLoginHandler
import app.navigation3.ActionNavigatorFragmentToBloodTestNavigatorFragment
import app.navigation3.ActionNavigatorFragmentToFavoriteListFragment
import app.navigation3.ActionNavigatorFragmentToWebViewFragment
import app.theme.colors.ColorPalette
import app.ui.state.SwitchingObserver
import app.views.ViewColors
import com.lanrevan.provin.R
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseFragment
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVM
import com.onesignal.OneSignal
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import language.LanguageChooserDialog
import localization.Strings
import notify.NotifyPermissionSheet
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import profile.viewmodel.ProfileDialogDismissListener
import profile.viewmodel.ProfileFragmentDismissListener
import profile.viewmodel.ProfileViewModel

class ProfileFragment : BaseFragmentVM<ProfileView>() {

    override val viewModel: ProfileViewModel by viewModel {
        parametersOf(Strings.viewModelParameter())
    }

    private var permissionSheet: NotifyPermissionSheet? = null
    private var languageDialog: LanguageChooserDialog? = null

    private val googleLoginHandler: GoogleLoginHandler by inject()

    /**
     * Clears the references once a sheet closes so that showPermission can build a fresh sheet on
     * the next request. showPermission does nothing while permissionSheet is non-null.
     */
    override fun onSheetDismissed() {
        permissionSheet = null
        loginDialog = null
    }

    override fun onCreateRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ProfileView {
        return ProfileView(
            context = requireContext(),
            hasAnonymousToken = { viewModel.settingRepository.hasAnonymousToken() },
            localizationManager = remoteConfig,
            defaultCountry = viewModel.settingRepository.getCountry(),
            onClickLoginView = {
                (requireParentFragment() as BaseFragment<*>).ensureUserLogin(
                    onDismiss = {
                        rootView?.updateVisibility()
                    },
                    onLogin = {
                        val profile = viewModel.settingRepository.getProfile()
                        rootView?.apply {
                            // With no stored profile, the labels keep whatever text they already
                            // had.
                            profile?.let {
                                afterLoginView.emailTextView.text = it.email
                                afterLoginView.nameTextView.text = it.name
                            }
                        }
                        rootView?.updateVisibility()
                    },
                    noPermissionFallback = {
                        val hasPermission = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
                        if (!userSession.isNotificationEnabled() || !hasPermission) {
                            // This shows the sheet with the default no-op result, so accepting or
                            // rejecting here never changes the switch.
                            showPermission()
                        }
                    }
                )
            },
            onClickEdit = {
                navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_editProfileFragment))
            },
            onClickOrders = {
                (requireParentFragment() as BaseFragment<*>).ensureUserLogin(
                    onLogin = {
                        navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_ordersFragment))
                    }
                )
            },
            onClickAddress = {
                (requireParentFragment() as BaseFragment<*>).ensureUserLogin(
                    onLogin = {
                        navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_addressesFragment))
                    }
                )
            },
            onClickFavorite = {
                (requireParentFragment() as BaseFragment<*>).ensureUserLogin(
                    onLogin = {
                        navigate(ActionNavigatorFragmentToFavoriteListFragment(-1))
                    }
                )
            },
            onClickStockNotice = {
                (requireParentFragment() as BaseFragment<*>).ensureUserLogin(
                    onLogin = {
                        navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_notifyProductFragment))
                    }
                )
            },
            onClickLogout = {
                googleLoginHandler.oneTapClient?.signOut()
                viewModel.requestLogout()
                analytics.eventTracker.resetUser()
                analytics.eventTracker.clearSession()
                analytics.eventTracker.flush()
                analytics.mixpanel.reset()
                OneSignal.logout()
            },
            onClickBloodTest = {
                navigate(ActionNavigatorFragmentToBloodTestNavigatorFragment())
            },
            onClickWallet = {
                navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_walletNavigatorFragment))
            },
            onClickReminder = {
                (requireParentFragment() as BaseFragment<*>).ensureUserLogin(
                    onLogin = {
                        navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_reminderListFragment))
                    }
                )
            },
            onToggleNotification = { switchOn ->
                if (switchOn) {
                    val hasPermission = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
                    // The sheet is shown when notifications are disabled for the app at system
                    // level, or when push is not opted in and this is the first time. Otherwise
                    // the switch opts in directly with no prompt.
                    if ((!OneSignal.User.pushSubscription.optedIn && userSession.isFirstTimeOpenNotification()) || !hasPermission) {
                        showPermission {
                            if (it) {
                                analytics.notificationScope.track(Analytics.Action.ENABLE)
                                userSession.clearFirstTimeOpenNotification()
                                // This runs on the main thread within the view's lifecycle. It is
                                // cancelled if the view is destroyed before it runs.
                                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                                    // The listener is set before any permission request, so the
                                    // result of that request can drive the switch state.
                                    analytics.permissionListener = { hasPermission ->
                                        rootView?.setCheckedSwitchButton(hasPermission)
                                    }
                                    val notification = OneSignal.Notifications
                                    // The system permission is requested only when OneSignal
                                    // reports it missing. When it is already granted, the listener
                                    // is called with true so the switch still updates.
                                    if (notification.permission.not()) {
                                        notification.requestPermission(true)
                                    } else {
                                        analytics.permissionListener?.invoke(true)
                                    }
                                }
                            } else {
                                analytics.notificationScope.track(Analytics.Action.DISABLE)
                                // The switch has already flipped on, so rejecting the sheet opts
                                // out and turns it back off to match.
                                OneSignal.User.pushSubscription.optOut()
                                rootView?.setCheckedSwitchButton(false)
                            }
                        }
                    } else {
                        analytics.notificationScope.track(Analytics.Action.ENABLE)
                        OneSignal.User.pushSubscription.optIn()
                    }
                } else {
                    // Turning the switch off only opts out of the push subscription. The system
                    // notification permission is left as it is.
                    analytics.notificationScope.track(Analytics.Action.DISABLE)
                    OneSignal.User.pushSubscription.optOut()
                }
            },
            onClickLanguage = {
                if (languageDialog == null) {
                    val entity = LanguageChooserDialog(
                        context = requireContext(),
                        languages = remoteConfig.getLanguages(),
                        currentLanguage = remoteConfig.getCurrentLanguage(),
                        onSelect = {
                            remoteConfig.setLanguage(it)
                            requireContext().run {
                                val language = it.identifier
                                val resources = resources
                                val configuration = resources.configuration
                                // The layout direction follows the chosen language identifier, so
                                // right-to-left languages mirror the layout.
                                configuration.setLayoutDirection(Locale(language))
                                createConfigurationContext(configuration)
                                val params = HashMap<String, Any>()
                                params["language_id"] = language
                                analytics.log(
                                    Analytics.Event(Analytics.Name.CHANGE_LANGUAGE, Analytics.ParamType.SET),
                                    Analytics.Entity.LANGUAGE,
                                    params,
                                    Analytics.From.NoPage,
                                )
                                // The restart comes last, after the new language is stored and the
                                // change event is logged.
                                restartApp()
                            }
                        }
                    )
                    entity.setOnDismissListener(ProfileDialogDismissListener(this@ProfileFragment))
                    languageDialog = entity
                    entity.show()
                }
            },
            onClickCountry = {
                navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_countryListFragment))
            },
            onClickTerms = {
                navigate(
                    ActionNavigatorFragmentToWebViewFragment(
                        url = termsUrl(remoteConfig),
                        pageTitle = Strings.translate("Terms & Conditions"),
                    )
                )
            },
            onClickPrivacy = {
                navigate(
                    ActionNavigatorFragmentToWebViewFragment(
                        url = privacyPolicyUrl(remoteConfig),
                        pageTitle = Strings.translate("Privacy Policy"),
                    )
                )
            },
            onClickAbout = {
                val url = with(remoteConfig) {
                    val value = confString("\$endpoint.static", "https://static.example")
                    val currentLanguageId = getCurrentLanguageId()
                    val postId = confString("\$endpoint..privacy", "about-us")
                    "$value/$currentLanguageId/$postId"
                }
                navigate(
                    ActionNavigatorFragmentToWebViewFragment(
                        url,
                        pageTitle = Strings.translate("About Us"),
                    )
                )
            },
            onClickContactUs = {
                navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_contactUsFragment))
            },
            onClickWebSite = {
                requireContext().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://website.example")))
            }
        )
    }

    override fun onResume() {
        super.onResume()
        rootView?.updateVisibility()
        // Re-syncs the switch with the OneSignal opt-in state on every resume, so a change made
        // while the fragment was paused is reflected.
        rootView?.setCheckedSwitchButton(OneSignal.User.pushSubscription.optedIn)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewColors.setBackgroundColor(view, ColorPalette.paleGray)
        viewModel.apply {
            // Fills the signed-in labels from the stored profile when the view is built. A null
            // profile leaves them untouched.
            settingRepository.getProfile()?.let {
                rootView?.apply {
                    afterLoginView.emailTextView.text = it.email
                    afterLoginView.nameTextView.text = it.name
                }
            }
            events.observe(viewLifecycleOwner, SwitchingObserver(this@ProfileFragment, 1))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the dialog so its window does not outlive the fragment.
        languageDialog?.apply {
            dismiss()
        }
        languageDialog = null
    }

    fun showPermission(
        onResult: (Boolean) -> Unit = {},
    ) {
        // Only one permission sheet at a time. A call made while a sheet is already held is
        // ignored, and its onResult is never invoked.
        if (permissionSheet == null) {
            NotifyPermissionSheet(
                context = requireContext(),
                onReject = {
                    onResult(false)
                },
                onAccept = {
                    onResult(true)
                }
            ).also {
                it.setOnDismissListener(ProfileFragmentDismissListener(this@ProfileFragment))
                permissionSheet = it
                it.show()
            }
        }
    }
}

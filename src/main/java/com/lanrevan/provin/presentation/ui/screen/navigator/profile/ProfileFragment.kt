/*
 * Builds the profile screen and wires each of its rows to navigation, login gating, logout,
 * language change or push-notification handling. onCreateRootView passes ProfileView a set of
 * callbacks, and most account rows run through the parent BaseFragment's ensureUserLogin, so their
 * action runs only from its onLoggedIn callback. Notification state comes from OneSignal's push
 * subscription and the system notification setting, and it is pushed into the view's switch on
 * every resume. permissionSheet and languageDialog are single-instance guards: each is stored when
 * shown, and a tap while one is still stored does nothing.
 */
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
import app.io.util.IoExtensionsKt.confString
import app.io.util.IoExtensionsKt.privacyPolicyUrl
import app.io.util.IoExtensionsKt.termsUrl
import app.login3.GoogleLoginHandler
import app.navigation3.ActionNavigatorFragmentToBloodTestNavigatorFragment
import app.navigation3.ActionNavigatorFragmentToFavoriteListFragment
import app.navigation3.ActionNavigatorFragmentToWebViewFragment
import app.theme.colors.ColorPalette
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

/**
 * Relies on BaseFragmentVM for rootView, remoteConfig, userSession, analytics, navigate and
 * loginDialog. rootView is cast to a nullable ProfileView everywhere, so calls made before the
 * view exists or after it is gone are skipped.
 */
class ProfileFragment : BaseFragmentVM() {

    /**
     * Koin builds the view model with the value from Strings.viewModelParameter() as its
     * constructor parameter.
     */
    override val viewModel: ProfileViewModel by viewModel {
        parametersOf(Strings.viewModelParameter())
    }

    /**
     * Non-null while a permission sheet is shown; showPermission checks it to avoid stacking a
     * second sheet.
     */
    var permissionSheet: NotifyPermissionSheet? = null
    /**
     * Set when the language dialog opens and cleared in onDestroy; onLanguageClick opens a new
     * dialog only while this is null.
     */
    var languageDialog: LanguageChooserDialog? = null

    private val googleLoginHandler: GoogleLoginHandler by inject()

    /**
     * Clearing these references lets the next showPermission call, or the base login flow, create
     * a fresh sheet.
     */
    override fun onSheetDismissed() {
        permissionSheet = null
        loginDialog = null
    }

    override fun onCreateRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ProfileView(
            context = requireContext(),
            isLoggedIn = { viewModel.settingRepository.hasPrivateToken() },
            localizationManager = remoteConfig,
            country = viewModel.settingRepository.getCountry(),
            onAccountClick = {
                (requireParentFragment() as BaseFragment).ensureUserLogin(
                    onCancel = {
                        (rootView as ProfileView?)?.updateVisibility()
                    },
                    onLoggedIn = {
                        val profile = viewModel.settingRepository.getProfile()
                        (rootView as ProfileView?)?.apply {
                            // With no stored profile, the name and email fields keep their
                            // previous text, but visibility is still refreshed below.
                            profile?.let {
                                afterLoginView.emailTextView.text = it.email
                                afterLoginView.nameTextView.text = it.name
                            }
                        }
                        (rootView as ProfileView?)?.updateVisibility()
                    },
                    onFinish = {
                        val hasPermission = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
                        if (!userSession.isNotificationEnabled() || !hasPermission) {
                            // After the login flow ends, the permission sheet is shown if either
                            // the session flag for notifications is off or the system has
                            // notifications disabled for the app.
                            showPermission()
                        }
                    }
                )
            },
            onSignInClick = {
                navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_editProfileFragment))
            },
            onMyOrdersClick = {
                (requireParentFragment() as BaseFragment).ensureUserLogin(
                    onLoggedIn = {
                        navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_ordersFragment))
                    }
                )
            },
            onMyAddressesClick = {
                (requireParentFragment() as BaseFragment).ensureUserLogin(
                    onLoggedIn = {
                        navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_addressesFragment))
                    }
                )
            },
            onMyListClick = {
                (requireParentFragment() as BaseFragment).ensureUserLogin(
                    onLoggedIn = {
                        navigate(ActionNavigatorFragmentToFavoriteListFragment(-1))
                    }
                )
            },
            onNotifyMeListClick = {
                (requireParentFragment() as BaseFragment).ensureUserLogin(
                    onLoggedIn = {
                        navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_notifyProductFragment))
                    }
                )
            },
            onLogoutClick = {
                googleLoginHandler.oneTapClient?.signOut()
                viewModel.requestLogout()
                analytics.eventTracker.resetUser()
                analytics.eventTracker.clearSession()
                analytics.eventTracker.flush()
                analytics.mixpanel.reset()
                OneSignal.logout()
            },
            onBloodTestClick = {
                navigate(ActionNavigatorFragmentToBloodTestNavigatorFragment())
            },
            onWalletClick = {
                navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_walletNavigatorFragment))
            },
            onRemindersClick = {
                (requireParentFragment() as BaseFragment).ensureUserLogin(
                    onLoggedIn = {
                        navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_reminderListFragment))
                    }
                )
            },
            onNotificationToggled = { switchOn ->
                if (switchOn) {
                    // This is the system-level setting for the app, not OneSignal's own
                    // subscription state.
                    val hasPermission = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
                    // The sheet is shown when system notifications are off, or on the first open
                    // while OneSignal is not opted in. Example: system allowed, not opted in,
                    // first-time flag already cleared, so the else branch opts in directly without
                    // a sheet.
                    if ((!OneSignal.User.pushSubscription.optedIn && userSession.isFirstTimeOpenNotification()) || !hasPermission) {
                        showPermission {
                            // true comes from the sheet's allow button, and false from dismissing
                            // it.
                            if (it) {
                                analytics.notificationScope.track(Analytics.Action.ENABLE)
                                // Clearing the flag means later toggles skip the sheet as long as
                                // system permission is granted.
                                userSession.clearFirstTimeOpenNotification()
                                // The work runs on Main because the listener updates the switch.
                                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                                    // The listener is registered before any permission request, so
                                    // whichever path follows can report the result to the switch.
                                    analytics.permissionListener = { hasPermission ->
                                        (rootView as ProfileView?)?.setCheckedSwitchButton(hasPermission)
                                    }
                                    val notification = OneSignal.Notifications
                                    // The OneSignal prompt is requested only when permission is
                                    // missing. Otherwise the listener is called with true, so the
                                    // switch still ends up checked.
                                    if (notification.permission.not()) {
                                        notification.requestPermission(true)
                                    } else {
                                        analytics.permissionListener?.invoke(true)
                                    }
                                }
                            } else {
                                // Refusing the sheet undoes the user's switch-on: the subscription
                                // is opted out and the switch is unchecked again.
                                analytics.notificationScope.track(Analytics.Action.DISABLE)
                                OneSignal.User.pushSubscription.optOut()
                                (rootView as ProfileView?)?.setCheckedSwitchButton(false)
                            }
                        }
                    } else {
                        analytics.notificationScope.track(Analytics.Action.ENABLE)
                        OneSignal.User.pushSubscription.optIn()
                    }
                } else {
                    // Turning the switch off never prompts; it only records the change and opts
                    // out.
                    analytics.notificationScope.track(Analytics.Action.DISABLE)
                    OneSignal.User.pushSubscription.optOut()
                }
            },
            onLanguageClick = {
                if (languageDialog == null) {
                    // The dialog opens with the languages from remote config, with the current
                    // language preselected.
                    val entity = LanguageChooserDialog(
                        context = requireContext(),
                        languages = remoteConfig.getLanguages(),
                        selectedLanguage = remoteConfig.currentLanguage,
                        onLanguageSelected = {
                            remoteConfig.setLanguage(it)
                            requireContext().run {
                                // The selected language's identifier is used both for the layout
                                // direction and as the analytics parameter.
                                val language = it.identifier
                                val resources = resources
                                val configuration = resources.configuration
                                // Setting the layout direction from a Locale built from the
                                // identifier lets right-to-left languages mirror the layout.
                                configuration.setLayoutDirection(Locale(language))
                                createConfigurationContext(configuration)
                                // The event carries a single entry, language_id, holding the
                                // chosen identifier.
                                val params = HashMap<String, Any>()
                                params["language_id"] = language
                                analytics.logEvent(
                                    Analytics.Event(Analytics.Name.CHANGE_LANGUAGE, Analytics.ParamType.SET),
                                    Analytics.Entity.LANGUAGE,
                                    params,
                                    Analytics.From.NoPage,
                                )
                                // The restart comes after the language is saved and the event is
                                // logged, so both happen before the app reloads.
                                restartApp()
                            }
                        }
                    )
                    // The dismiss listener is attached before show, so dismissal is handled from
                    // the first display.
                    entity.setOnDismissListener(ProfileDialogDismissListener(this@ProfileFragment))
                    languageDialog = entity
                    entity.show()
                }
            },
            onCountryClick = {
                navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_countryListFragment))
            },
            onTermsClick = {
                navigate(
                    ActionNavigatorFragmentToWebViewFragment(
                        url = termsUrl(remoteConfig),
                        pageTitle = Strings.translate("Terms & Conditions"),
                    )
                )
            },
            onPrivacyClick = {
                navigate(
                    ActionNavigatorFragmentToWebViewFragment(
                        url = privacyPolicyUrl(remoteConfig),
                        pageTitle = Strings.translate("Privacy Policy"),
                    )
                )
            },
            onAboutClick = {
                val url = with(remoteConfig) {
                    // Each confString call takes a config key and a fallback used when the key is
                    // absent. The URL is then formed as base/languageId/postId.
                    val value = confString("\$endpoint.static", "https://static.example")
                    // Inserting the current language id makes the page follow the language chosen
                    // in the dialog.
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
            onContactClick = {
                navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_contactUsFragment))
            },
            onVersionClick = {
                requireContext().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://website.example")))
            }
        )
    }

    /**
     * Re-syncs on every resume because login state or system notification permission may have
     * changed while the user was on another screen or in system settings.
     */
    override fun onResume() {
        // The switch always mirrors OneSignal's opted-in flag, which overrides any local toggle
        // state.
        super.onResume()
        (rootView as ProfileView?)?.updateVisibility()
        (rootView as ProfileView?)?.setCheckedSwitchButton(OneSignal.User.pushSubscription.optedIn)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The background is set here because the view already exists at this point.
        ViewColors.setBackgroundColor(view, ColorPalette.paleGray)
        viewModel.apply {
            // Prefills name and email from the stored profile, if one is saved, before any login
            // callback runs.
            settingRepository.getProfile()?.let {
                (rootView as ProfileView?)?.apply {
                    afterLoginView.emailTextView.text = it.email
                    afterLoginView.nameTextView.text = it.name
                }
            }
            // Any event emitted by the view model, such as one after requestLogout, refreshes
            // which parts of the view are visible. The observer is tied to the view lifecycle.
            events.observe(viewLifecycleOwner) { (rootView as ProfileView?)?.updateVisibility() }
        }
    }

    override fun onDestroy() {
        // When the fragment is destroyed, an open language dialog is dismissed and its reference
        // cleared.
        super.onDestroy()
        languageDialog?.apply {
            dismiss()
        }
        languageDialog = null
    }

    /**
     * onResult defaults to a no-op. If a sheet is already stored, the call does nothing and this
     * onResult is never invoked.
     */
    fun showPermission(
        onResult: (Boolean) -> Unit = {},
    ) {
        if (permissionSheet == null) {
            // The sheet maps its two outcomes onto one Boolean: allow gives true and dismiss gives
            // false.
            NotifyPermissionSheet(
                context = requireContext(),
                onDismiss = {
                    onResult(false)
                },
                onAllow = {
                    onResult(true)
                }
            ).also {
                // The fragment is handed to the dismiss listener, and the sheet is stored before
                // it is shown, so a quick second call sees it as already open.
                it.setOnDismissListener(ProfileFragmentDismissListener(this@ProfileFragment))
                permissionSheet = it
                it.show()
            }
        }
    }
}

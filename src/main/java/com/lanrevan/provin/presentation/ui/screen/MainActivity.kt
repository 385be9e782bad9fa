/*
 * Builds the app's single screen after loading. onCreate registers the shared ads loader unless it
 * is already initialized, shows the logo and opens an install-referrer connection. The
 * lanrevanResumeActivity override then picks a language, sets a FrameLayout root, and hosts the
 * main navigation graph in it. Deep links from the launch intent or from onNewIntent go through
 * handleDeepLink. The toaster and meta code listeners share one AutoDisposable, which onDestroy
 * clears.
 */
package com.lanrevan.provin.presentation.ui.screen

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import androidx.fragment.app.commit
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import app.ui.card.ViewTree
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.android.gms.ads.MobileAds
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.meta.MetaCode
import com.lanrevan.provin.presentation.meta.MetaToaster
import com.lanrevan.provin.presentation.ui.architecture.AutoDisposable
import app.common.AndroidParameterUtils
import app.events.EventSubjectHolder
import app.loader2.AdLoaderBuilderProxy
import loader.AdsLoader
import app.loader2.LoadingActivity
import app.theme.colors.ColorPalette
import toast.ToastHandler
import java.util.Locale
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/* It is a loading activity to load ads etc.
   * It sets meta tracking listener and fetch install referrer
*/
class MainActivity : LoadingActivity() {

    /**
     * Built in onCreate and kept so the setup callback can end this same connection.
     */
    private lateinit var referrerClient: InstallReferrerClient

    private lateinit var rootLayout: FrameLayout

    private val viewModel by viewModel<MainViewModel>()

    private val injected by inject<AndroidParameterUtils>()

    /**
     * Shared by the root layout, the fragment transaction and findNavController; if they disagree,
     * the navigation lookup in handleDeepLink throws and is only logged.
     */
    private val rootViewId = R.id.root_view_container

    /**
     * Set when MetaToaster is built and reused by MetaCode; cleared and nulled in onDestroy.
     */
    private var disposable: AutoDisposable? = null

    override fun lanrevanResumeActivity(lanrevanViewShown: Boolean) {
        Log.d(LogTags.tag(this), "lanrevanResumeActivity(): lanrevanViewShown=$lanrevanViewShown")

        // Initialize localization
        with(viewModel) {
            with(localizationManager) {
                // A default is chosen only when no language is stored yet, so an existing
                // selection is kept; the typeface is refreshed either way.
                if (currentLanguage == null) {
                    selectDefaultLanguage()
                }
                refreshTypeface()
            }
        }

        // Initialize mobile ads
        MobileAds.initialize(this)

        rootLayout = FrameLayout(this).apply {
            // The id must be set before the NavHostFragment is added to this container.
            id = rootViewId
        }
        setContentView(rootLayout)

        // ensure RTL
        with(viewModel) {
            localizationManager.currentLanguage?.let {
                val iso = it.identifier
                // Changes the resources configuration so the layout direction follows the selected
                // language's locale.
                with(resources.configuration) {
                    setLayoutDirection(Locale(iso))
                    createConfigurationContext(this)
                }
            }
        }

        // Add main view to the layout
        val fragment = NavHostFragment.create(R.navigation.navigation_main)
        // allowStateLoss lets the commit run even after state is saved, at the risk of losing it
        // on restore.
        supportFragmentManager.commit(allowStateLoss = true) {
            add(rootViewId, fragment)
            // As primary navigation fragment, the NavHostFragment receives back presses.
            setPrimaryNavigationFragment(fragment)
        }

        // handle deepLink
        handleDeepLink(intent.dataString)

        // Meta Toaster
        MetaToaster(
            eventBus = get<EventSubjectHolder>(),
            disposable = AutoDisposable().apply { disposable = this },
            ToastHandler(this)
        )

        // Meta Code
        MetaCode(
            eventBus = get<EventSubjectHolder>(),
            disposable = disposable ?: AutoDisposable().apply { disposable = this }
        ) {

        }

        // Status bar color
        window.statusBarColor = ColorPalette.snowGray.resolve(this)
    }

    /**
     * Null links are ignored. Known links are first posted to the view model, which sets handled
     * to true. The URI is then passed to the navigation controller unless the link was handled and
     * the current destination is already the navigator fragment. Navigation failures, such as an
     * unmatched URI or no controller yet, are caught and logged.
     */
    fun handleDeepLink(deepLink: String?) {
        deepLink?.let {
          val handled = with(viewModel) {
            when (it) {
              "https://app.example/share/cart" -> {
                errorMessages.postValue("tab_cart")
                true
              }
              "exampleapp://openPersonalize", "https://app.example/share/personalize" -> {
                // Unit carries no data; posting it only signals observers.
                navigationEvents.postValue(Unit)
                true
              }
              else -> false
            }
          }
          try {
          val navHost = findNavController(rootViewId)
            // this means if we are already in Personalize Main Navigator we wont load the one inside settings
            val isPersonalizePage = navHost.currentDestination?.id == R.id.navigatorFragment
            // E.g. a personalize link while on the navigator fragment gives handled = true and
            // isPersonalizePage = true, so no navigation happens; an unknown link has handled =
            // false and is always navigated.
            if(!isPersonalizePage || !handled) {
                val uri = Uri.parse(it)
                navHost.navigate(uri)
            }
          } catch (e: Throwable) {
            Log.e(LogTags.tag(this@MainActivity), e.localizedMessage ?: "Deeplink not founded!")
          }
        }
    }
  override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(LogTags.tag(this), "lifeCycle: onCreate()")
        // The lock on the singleton stops two activities from running the check and register at
        // the same time.
        synchronized(AdsLoader.getInstance()) {
            val adsLoader = AdsLoader.getInstance()
            if (!adsLoader.isInitialized()) {
                with(injected) {
                    AdsLoader.getInstance()
                        .register(AdLoaderBuilderProxy())
                }
            }
        }
        // The ads loader is registered before the base onCreate runs.
        super.onCreate(savedInstanceState)

        contentLayout?.let {
            ViewTree.findImageView(it)?.setImageResource(R.drawable.lanrevan_logo)
        }

        // Initialize Play Install Referrer Api
        referrerClient = InstallReferrerClient.newBuilder(this).build()
        referrerClient.startConnection(object : InstallReferrerStateListener {

            override fun onInstallReferrerServiceDisconnected() {
            }

            // Only the OK code ends the connection here; other codes leave it open.
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        referrerClient.endConnection()
                    }
                }
            }

        })
    }

    override fun onDestroy() {
        // The shared subscriptions are cleared before the base teardown runs.
        disposable?.clear()
        disposable = null
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Links that reach the running activity are handled first; then the stored intent is
        // replaced, so later reads of intent see the new one.
        handleDeepLink(intent?.dataString)
        this@MainActivity.intent = intent
    }


}

/*
 * Hosts the main tab screen: it builds a MainTabLayout from the view model's saved tabs or the
 * back stack from the nav args, and turns tab selections into self-navigation that carries the
 * current tab back stack. A back-press callback walks that stack backwards, and onPause stores it
 * in the view model so a recreated view starts from it. LiveData from this screen's view model and
 * the shared MainViewModel select tabs, update the cart badge, restart the app with reloaded Koin
 * modules, or open a single blood-test sheet.
 */
package com.lanrevan.provin.presentation.ui.screen.navigator

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.navArgs
import app.bloodtest.BloodTestSheet
import app.theme.colors.ColorPalette
import com.lanrevan.provin.R
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.component.TabBarView
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVM
import com.lanrevan.provin.presentation.ui.screen.MainViewModel
import app.common.AndroidParameterUtils
import app.navigation4.AppModules
import app.navigation3.ActionNavigatorFragmentSelf
import app.navigation3.MainTabLayout
import app.navigation3.NavigatorFragmentArgs
import navigator.OnSheetDismissListener
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.parameter.parametersOf
import org.koin.core.context.unloadKoinModules

class NavigatorFragment : BaseFragmentVM() {
	private val navArgs by navArgs<NavigatorFragmentArgs>()
	/**
	 * The nav args are passed as Koin parameters, so the view model gets the incoming back stack
	 * and requested tab tag when it is created.
	 */
	override val viewModel by viewModel<NavigatorViewModel> {
		parametersOf(navArgs.backStack, navArgs.selectTabTag)
	}
	private val mainViewModel by sharedViewModel<MainViewModel>()

	private lateinit var onBackPressCallback: OnBackPressedCallback
	private val parameterUtils: AndroidParameterUtils by inject()
	private var dialog: BloodTestSheet? = null

	override fun onCreateRootView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// Saved tabs from onPause win over the nav-arg back stack, so a recreated view keeps the
		// stack the user built. The cart click sets errorMessage, whose observer selects the
		// "tab_profile" tab.
		val tabLayout = MainTabLayout(this, localizationManager, parameterUtils, viewModel.networkEnvironment.environmentName, viewModel.tabs ?: viewModel.backStack?.stack, onTabSelected = { fromBackStack, tabTag ->
			onBackPressCallback.isEnabled = !fromBackStack && (viewModel.title == null || viewModel.backStack != null)
			// The first selection only restores the initial tab and must not navigate
			if (tabTag != viewModel.title && !ignoreTabChange) navigate(ActionNavigatorFragmentSelf(tabTag, TabBarView.BackStack((rootView as? MainTabLayout)?.tabBarView?.backStack)))
			ignoreTabChange = false
		}, onSearchClick = { navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_searchFragment)) }, onCartClick = { viewModel.errorMessage.value = "tab_profile" }, onProfileClick = { requireActivity().onBackPressed() })
		// Registering the tab bar's debounce disposable lets the base fragment dispose it with its
		// other subscriptions.
		autoDisposable?.addDisposable(tabLayout.tabBarView.debounceDisposable)

		// Selecting the stored title triggers onTabSelected once; ignoreTabChange, which starts
		// true, stops that first call from navigating.
		viewModel.title?.let { tabLayout.tabBarView.selectTab(it, true) }
		return tabLayout
	}

	private var ignoreTabChange = true

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Bound to this fragment's lifecycle, so the dispatcher drops the callback when the
		// fragment is destroyed.
		onBackPressCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
			(rootView as? MainTabLayout)?.tabBarView?.let { tabBarView ->
				tabBarView.backStack.let {
					// Pops only when at least two entries exist: with [Home, Shop] it removes Shop
					// and reselects Home. With one entry nothing is popped, so the root tab stays.
					if (it.isNotEmpty() && it.size != 1) {
						it.pop()
						tabBarView.selectTab(it.peek().tag, false)
					}
				}
			}
		}
		// Starts disabled when no title was given; onTabSelected later turns it on or off for each
		// selection.
		onBackPressCallback.isEnabled = viewModel.title != null
	}

	override fun onDestroy() {
		super.onDestroy()
		// Dismissing here keeps the sheet window from outliving the fragment.
		dialog?.dismiss()
		dialog = null
	}

	override fun onSheetDismissed() {
		super.onSheetDismissed()
		// Clearing the reference lets the next navigation event build a fresh sheet.
		dialog = null
	}

	override fun onPause() {
		super.onPause()
		viewModel.tabs = (rootView as? MainTabLayout)?.tabBarView?.backStack
	}

	override fun onResume() {
		super.onResume()
		// Window flags and bar colours are set again on every resume, replacing values that other
		// screens may have set.
		requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)
		requireActivity().window.statusBarColor =
			ColorPalette.snowGray.resolve(requireContext())
		requireActivity().window.navigationBarColor =
			ColorPalette.white.resolve(requireContext())
		requireActivity().window.decorView.systemUiVisibility =
			(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.or(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR))
		// Reads the cart count each time the screen resumes; the cartCount observer then updates
		// the badge.
		viewModel.cartCount.value = viewModel.cartManager.itemCount()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		viewModel.errorMessage.observe(viewLifecycleOwner) {
			(rootView as? MainTabLayout)?.tabBarView?.selectTab(it, true)
		}
		viewModel.cartCount.observe(viewLifecycleOwner) {
			(rootView as? MainTabLayout)?.setCountBadge(it)
		}

		viewModel.messageEvent.observe(viewLifecycleOwner, Observer {
			Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
			// Reload the DI modules before restarting
			val modules = AppModules.modules
			// Unloading before loading drops the old module instances, so the restarted app gets
			// new ones.
			unloadKoinModules(modules)
			loadKoinModules(modules)
			restartApp()
		})

		mainViewModel.errorMessages.observe(viewLifecycleOwner, Observer {
			(rootView as? MainTabLayout)?.tabBarView?.selectTab(it, true)
		})

		mainViewModel.navigationEvents.observe(viewLifecycleOwner, Observer {
			// A sheet is built only while none is open; dialog is reset when it is dismissed, so a
			// later event shows it again.
			if (dialog == null) {
				dialog = BloodTestSheet(
					context = requireContext(),
					localizationManager = localizationManager,
					onOrderClick = {
						analytics.bloodTestTracker.trackBloodTestOpened(
							userSession.getProfile()?.id,
							Analytics.From.Personalize
						)
						navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_bloodCollectionFragment))
					},
					onQuizClick = {
						analytics.quizTracker.trackQuizStart(userSession.getProfile()?.id, Analytics.From.Personalize)
						navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_quizFragment))
					},
					onUploadClick = {
						ensureUserLogin(
							onLoggedIn = {
								navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_uploadBloodTestFragment))
							}
						)
					}
				).apply { setOnDismissListener(OnSheetDismissListener(this@NavigatorFragment)) }
				dialog?.show()

			}
		})
	}

	override fun clearTabFragment() {
		(rootView as? MainTabLayout)?.apply {
			tabPager.currentFragment?.let {
				// allowStateLoss lets the removal commit even after the fragment manager has saved
				// its state. The pager's reference is then cleared whether or not a fragment was
				// removed.
				tabPager.fragmentManager.commit(allowStateLoss = true) {
					remove(it)
				}
			}
			tabPager.currentFragment = null
		}
	}
}

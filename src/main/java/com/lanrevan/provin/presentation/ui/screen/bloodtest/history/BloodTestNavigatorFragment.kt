/*
 * Hosts a BloodTestTabsView and sends back presses and view model events to its result tab. The
 * view reports through a lambda when back handling should be off, and the lambda turns the back
 * callback on or off. The lambda writes to the lateinit callback, so onCreate must assign it
 * before the view calls back. Tab selection is restored from the pager after state restore, and
 * the view's debounce subscription is disposed when the view is cleaned up.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.navigation.fragment.navArgs
import app.theme.colors.ColorPalette
import app.views.ViewColors
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVM
import app.bloodtest.navigation.BloodTestNavigatorFragmentArgs
import app.bloodtest.navigation.BloodTestTabsView
import app.bloodtest.navigation.BloodTestViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.state.NavigationViewModel

class BloodTestNavigatorFragment : BaseFragmentVM() {
    private val navigatorViewModel: BloodTestViewModel by viewModel()
    private val navArgs: BloodTestNavigatorFragmentArgs by navArgs()
    private lateinit var onBackPressCallback: OnBackPressedCallback

    override val viewModel: NavigationViewModel
        get() = navigatorViewModel

    override fun onCreateRootView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        BloodTestTabsView(
            fragment = this,
            selectResultTab = navArgs.isResultTab,
            localizationManager = localizationManager
        ) { isBackCallbackDisabled ->
            onBackPressCallback.isEnabled = !isBackCallbackDisabled
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so it is active only while the
        // fragment is started and is removed when the fragment is destroyed.
        onBackPressCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            (rootView as BloodTestTabsView?)?.tabBarLayout?.selectTab("tab_result", true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every event, whatever its value, switches to the result tab. Observation ends with the
        // view lifecycle.
        navigatorViewModel.events.observe(viewLifecycleOwner) {
                (rootView as BloodTestTabsView?)?.tabBarLayout?.selectTab("tab_result", true)
            }

        ViewColors.setBackgroundColor(view, ColorPalette.pearlWhite)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The pager has restored the page the user was on (the bar keeps no state); the bar selects that page's tab.
        (rootView as BloodTestTabsView?)?.run { tabBarLayout.selectTab(tabs[pager.currentItem].tag, false) }
    }

    /**
     * The safe calls skip disposal when there is no view or no subscription.
     */
    override fun onDestroyViewCleanup() {
        (rootView as BloodTestTabsView?)?.debounceDisposable?.dispose()
    }
}

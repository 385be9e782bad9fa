/*
 * Hosts the wallet screen. It builds a WalletView, sends back presses and view-model events to the
 * balance tab, and disposes the tab bar subscription when asked to clear the tab.
 */
package com.lanrevan.provin.presentation.ui.screen.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import app.theme.colors.ColorPalette
import app.views.ViewColors
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVM
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.state.NavigationViewModel
import app.wallet.WalletView
import app.wallet.WalletViewModel

class WalletNavigatorFragment : BaseFragmentVM() {

    private val walletViewModel by viewModel<WalletViewModel>()
    /**
     * Assigned in onCreate; reading it before then throws.
     */
    private lateinit var onBackPressCallback: OnBackPressedCallback


    override val viewModel: NavigationViewModel
        get() = walletViewModel

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // WalletView reports a flag, and the back handler is enabled only while that flag is
        // false.
        return WalletView(this, localizationManager) {
            onBackPressCallback.isEnabled = !it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound to this fragment's lifecycle, so the dispatcher drops it when the fragment is
        // destroyed; when rootView is null, a back press does nothing here.
        onBackPressCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            (rootView as WalletView?)?.getTabBarLayout()?.selectTab("tab_balance", true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with the view's lifecycle owner, so each event that arrives while the view
        // exists selects the balance tab.
        walletViewModel.events.observe(viewLifecycleOwner) {
            (rootView as WalletView?)?.run { tabBarView.selectTab("tab_balance", true) }
        }
        ViewColors.setBackgroundColor(
            view,
            ColorPalette.pearlWhite
        )
    }

    override fun clearTabFragment() {
        (rootView as WalletView?)?.run { tabBarDisposable.dispose() }
    }
}

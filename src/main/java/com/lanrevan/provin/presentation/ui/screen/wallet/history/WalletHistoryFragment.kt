/*
 * Shows the wallet's transaction history as a paged list. The view model supplies the paged data,
 * and the parent fragment's WalletViewModel handles navigation. When the view is created, the
 * fragment invalidates the current paging source so the history loads again. It then forwards each
 * PagingData emission into the root view's adapter.
 */
package com.lanrevan.provin.presentation.ui.screen.wallet.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.theme.colors.ColorPalette
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.state.StateNavigationViewModel
import app.wallet2.WalletTransactionsView
import app.wallet.WalletViewModel

class WalletHistoryFragment : BaseFragmentVMState() {
    override val viewModel: WalletHistoryViewModel by viewModel()

    /**
     * Lazy, so the parent is looked up only on first use. requireParentFragment throws if this
     * fragment is not hosted inside another fragment. The WalletViewModel comes from the parent's
     * scope, so both fragments share one instance.
     */
    private val navigatorViewModel by lazy { requireParentFragment().getViewModel<WalletViewModel>() }

    override fun onCreateRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Tapping the filter switches the parent to its balance tab. Tapping the error view
        // invalidates the paging source so the Pager reloads. If no source exists yet, that call
        // does nothing.
        return WalletTransactionsView(
            context = requireContext(),
            localeController = remoteConfig,
            onClickFilter = navigatorViewModel::goToBalanceTab,
            onErrorClick = { viewModel.pagingSource?.invalidate() },
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(ColorPalette.background.resolve(requireContext()))

        // Reload the history whenever the view is (re)created.
        viewModel.pagingSource?.invalidate()

        // submitData suspends, so each emission is submitted in a coroutine tied to the view
        // lifecycle. If the root view is missing, the emission is skipped.
        viewModel.walletHistoryLivedata.observe(viewLifecycleOwner) {
            viewLifecycleOwner.lifecycleScope.launch {
                (rootView as WalletTransactionsView?)?.adapter?.submitData(it)
            }
        }
    }

    /**
     * Exposes this fragment's own view model as its navigation state.
     */
    override val viewState: StateNavigationViewModel get() = viewModel

    companion object {
        const val DEFAULT_INDEX = 0
    }
}

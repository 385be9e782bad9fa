/*
 * Shows one wallet's payment page in a web view and hands the refreshed wallet detail back to the
 * calling screen. createView builds the web view with back, retry and URL-change handlers.
 * onViewCreated then loads the page from the navigation args. When the URL changes to one
 * containing the marker text, the view model reloads the detail and navigates up. Each detail the
 * view model publishes while the view is alive becomes a fragment result.
 */
package com.lanrevan.provin.presentation.ui.screen.wallet.payment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.fragment.navArgs
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVM
import fragmentresult.FragmentResult
import localization.Strings
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import walletpayment.WalletPaymentFragmentArgs
import app.web.WebContentView

class WalletPaymentFragment : BaseFragmentVM() {

    private val args by navArgs<WalletPaymentFragmentArgs>()

    override val viewModel by viewModel<WalletPaymentViewModel> {
        // The navigation argument is converted with toInt() because the view model takes the
        // wallet id as an Int.
        parametersOf(args.walletId.toInt())
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        return WebContentView(
            requireContext(),
            remoteConfig,
            onUrlChangedListener = {
                Log.i(LogTags.tag(this), "onUrlChangedListener: $it")
                if (it?.contains("provin") == true) {
                    // Passing true makes the view model navigate up after this reload succeeds.
                    viewModel.loadDetail(true)
                }
            },
            onBackClick = { navigateBack() },
            onErrorClick = {
                (rootView as WebContentView?)?.loadPage(
                    Strings.localized("Payment"),
                    args.url
                )
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (rootView as WebContentView?)?.loadPage(
            Strings.localized("Payment"),
            args.url
        )
        // LiveData replays its last value, so the detail from the view model's initial load is
        // also sent as a result before any payment happens.
        viewModel.detail.observe(viewLifecycleOwner) {
            FragmentResult.setResult(
                bundleOf("wallet_balance" to it),
                this,
                "open_wallet_payment_result"
            )
        }
    }
}

/*
 * Shows the wallet balance screen and starts a wallet charge from it. Each wallet emission from
 * the view model fills the balance text, binds the preset chips, installs the amount filter and
 * logs a view event. The chosen amount opens a payment-method dialog, and the picked method goes
 * to the view model's requestCharge. A result posted on the parent fragment refreshes the wallet,
 * logs the charge and shows a result dialog. Both dialogs live in nullable fields, so at most one
 * of each is open at a time; dismissing one or destroying the view clears its field.
 */
package com.lanrevan.provin.presentation.ui.screen.wallet.balance

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.setFragmentResultListener
import app.views.ViewColors
import com.lanrevan.provin.core.entity.WalletDetail
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import com.lanrevan.provin.presentation.ui.screen.wallet.balance.sub.ChoosePaymentMethodDialog
import format.formatThreeDecimals
import localization.Strings
import org.koin.androidx.viewmodel.ext.android.viewModel
import payment.PaymentResultDialog
import app.theme.colors.ColorPalette

class WalletBalanceFragment : BaseFragmentVMState() {
    /**
     * Resolved through Koin, so the same instance survives configuration changes and keeps the
     * last wallet for showPaymentMethodsDialog.
     */
    override val viewModel: WalletBalanceViewModel by viewModel()

    /** Payment method selection dialog for charging the wallet */
    private var paymentMethodsDialog: ChoosePaymentMethodDialog? = null

    /** Dialog showing the result of a wallet charge */
    private var paymentResultDialog: PaymentResultDialog? = null


    override fun onCreateRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): WalletBalanceView {
        // The charge button's amount goes to showPaymentMethodsDialog, and the state screen's
        // retry reloads the wallet.
        return WalletBalanceView(
            requireContext(),
            localizationManager,
            onAmountSelected = ::showPaymentMethodsDialog,
            retryCallback = viewModel::requestWallet,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewColors.setBackgroundColor(view, ColorPalette.frostWhite)

        // Runs on every wallet emission, including the refresh that follows each payment result,
        // so view events are logged again after a charge.
        viewModel.wallet.observe(viewLifecycleOwner) { wallet ->
            (rootView as WalletBalanceView?)?.run {
                balanceText.text = "${Strings.currency()} ${wallet.wallet.formatThreeDecimals()}"
                optionSelector.bindWallet(wallet)
                // A new array is assigned on each emission, so the previous AmountFilter is
                // replaced and filters never stack.
                amountInput.inputEditText.filters = arrayOf<InputFilter>(
                    amountInput.AmountFilter(maxLines) { enabled, amount ->
                        chargeButton.isEnabled = enabled
                        // Highlight the chip whose amount matches the entered amount
                        for (chip in optionSelector.children) {
                            // chipAmounts maps each chip view to its preset amount; a chip without
                            // an entry is never selected.
                            val chipAmount = optionSelector.chipAmounts[chip]
                            // Entering 5.0 when one chip maps to 5.0 selects only that chip; an
                            // empty or unparsable amount arrives as null and clears every chip.
                            chip.isSelected = amount != null && chipAmount != null && amount == chipAmount
                        }
                    },
                )
            }

            val walletAmount = wallet.wallet
            val params = HashMap<String, String>()
            // A missing profile, country or language gives the literal string "null", because
            // Kotlin's toString on a null receiver returns "null".
            params["user_id"] = analytics.settingRepository.getProfile()?.id.toString()
            params["country_id"] = analytics.settingRepository.getCountry()?.id.toString()
            params["language"] = analytics.localizationManager.currentLanguage?.identifier.toString()
            params["wallet_amount"] = walletAmount.toString()
            analytics.logEvent(
                Analytics.Event(Analytics.Name.WALLET_VIEW, Analytics.ParamType.OPEN),
                Analytics.Entity.WALLWT, params, Analytics.From.NoPage,
            )
        }

        // Receive the wallet payment result from the parent fragment
        requireParentFragment().setFragmentResultListener("open_wallet_payment_result") { _, bundle ->
            val walletDetail = bundle.getParcelable<WalletDetail>("wallet_balance")
            // A missing or null "wallet_balance" parcel makes the whole result a no-op.
            walletDetail?.also {
                // Reloads the wallet so the balance shows the charge; the new emission also
                // triggers another WALLET_VIEW event.
                viewModel.requestWallet()
                val paymentMethod = walletDetail.paymentMethod
                val params = HashMap<String, String>()
                params["user_id"] = analytics.settingRepository.getProfile()?.id.toString()
                params["country_id"] = analytics.settingRepository.getCountry()?.id.toString()
                params["language"] = analytics.localizationManager.currentLanguage?.identifier.toString()
                params["payment_method_id"] = paymentMethod.id.toString()
                params["payment_status"] = walletDetail.paymentStatus.toString()
                params["wallet_amount"] = walletDetail.userWalletAmount.toString()
                params["charge_amount"] = walletDetail.amount.toString()
                analytics.logEvent(
                    Analytics.Event(Analytics.Name.WALLET_CHARGED, Analytics.ParamType.OPEN),
                    Analytics.Entity.WALLWT, params, Analytics.From.NoPage,
                )

                // If a result dialog is already showing, a later result still refreshes and logs
                // but shows no new dialog.
                if (paymentResultDialog == null)
                    PaymentResultDialog(requireContext(), walletDetail)
                        .run {
                            // Clearing the field on dismiss lets the next payment result open a
                            // dialog again.
                            setOnDismissListener { paymentResultDialog = null }
                            paymentResultDialog = this
                            show()
                        }
            }
        }
    }

    /**
     * Dismisses any open dialogs when the view is torn down so they do not outlive it, and nulls
     * the fields so the guards let new dialogs open after the view is recreated.
     */
    override fun onDestroyViewCleanup() {
        paymentMethodsDialog?.dismiss()
        paymentMethodsDialog = null
        paymentResultDialog?.dismiss()
        paymentResultDialog = null
    }

    /**
     * Does nothing when the wallet has not loaded, when it has no payment methods, or when the
     * method dialog is already open.
     */
    private fun showPaymentMethodsDialog(chargeAmount: Double) {
        viewModel.wallet.value?.paymentMethods?.also { originalList ->
            if (paymentMethodsDialog == null) {
                // Apple Pay methods are excluded from the list
                val filteredList = originalList.filterNot { it.isApplePay }
                // chargeAmount is captured when the dialog opens, so later edits to the field do
                // not change the amount that is charged.
                ChoosePaymentMethodDialog(requireContext(), filteredList) { method ->
                    viewModel.requestCharge(chargeAmount, method)
                }
                    .run {
                        setOnDismissListener { paymentMethodsDialog = null }
                        paymentMethodsDialog = this
                        show()
                    }
            }
        }
    }
}

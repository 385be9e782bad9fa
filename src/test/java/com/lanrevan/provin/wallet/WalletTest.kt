/*
 * Follows a wallet top-up from start to finish: the balance screen, the payment-method sheet, the
 * payment page, the bank's return link and the result dialog, then the reloaded balance and the
 * history tab. The amount read before charging is the base for every later check, so the expected
 * balance is computed rather than fixed. Navigation is tracked through the nav controller of the
 * root container, and the payment page's arguments carry the url and wallet id that the later
 * steps need.
 */
package com.lanrevan.provin.wallet

import android.webkit.WebView
import androidx.navigation.findNavController
import app.delivery.PaymentMethodView
import app.io.util.IoExtensionsKt
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness.all
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import com.lanrevan.provin.presentation.ui.screen.wallet.balance.WalletBalanceView
import com.lanrevan.provin.presentation.ui.screen.wallet.history.sub.WalletHistoryCellView
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.ProvinSelectableCellView
import com.lanrevan.provin.account.ProfileRoute
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import payment.PaymentResultDialog

/**
 * From the profile's Wallet row: Charge waits for an accepted amount; the payment page is unpaid (billing
 * stand-in) until the bank marks it paid; a paid top-up's result shows the new balance, the screen reloads it, and
 * the history tab lists the charge.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WalletTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aPaidTopUpShowsItsResultReloadsTheBalanceAndIsListed() {
        val activity = ProfileRoute.profile("wallet@example.com")
        val root = activity.window.decorView
        assertTrue(AppHarness.settle { Ui.sees(root, "Wallet") })
        Ui.tapText(root, "Wallet")
        assertTrue(AppHarness.settle { find<WalletBalanceView>(root)?.balanceText?.text?.isNotEmpty() == true })
        val balance = find<WalletBalanceView>(root)!!
        // The balance is the text after the last space, parsed as a number.
        val before = Ui.seen(balance.balanceText).text.toString().substringAfterLast(' ').toDouble()
        // Charge starts disabled and turns on only once an amount is typed.
        assertFalse(balance.chargeButton.isEnabled)
        Ui.type(balance.amountInput.inputEditText, "5")
        assertTrue(balance.chargeButton.isEnabled)
        // The tap goes to the ProvinButton found inside chargeButton rather than to the outer
        // view.
        Ui.tap(find<ProvinButton>(balance.chargeButton)!!)
        // The method sheet is a dialog, so it is searched from the latest dialog's window, not
        // from the activity.
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        Ui.tap(find<PaymentMethodView>(sheet)!!)
        Ui.tap(all(sheet, ProvinButton::class.java).first { it.isShown })
        val nav = activity.findNavController(R.id.root_view_container)
        assertTrue(AppHarness.settle { nav.currentDestination?.id == R.id.walletPaymentFragment })
        // The payment page's arguments hold url and walletId: the url names the payment to mark
        // paid, and walletId goes into the return link.
        val args = nav.currentBackStackEntry!!.arguments!!

        // the user pays on the bank page (the stand-in bank: markPaid), which then sends the app back
        assertTrue(AppHarness.server.markPaid(args.getString("url")!!))
        val page = find<WebView>(root)!!
        // Calls the page's WebViewClient with the app's return link as if the page had loaded it,
        // with a trailing true for a successful payment, so the app handles the return without a
        // real redirect.
        page.webViewClient.shouldOverrideUrlLoading(page, "provinapp://wallet/${args.getString("walletId")}/true")
        assertTrue(AppHarness.settle { nav.currentDestination?.id == R.id.walletNavigatorFragment && ShadowDialog.getLatestDialog() is PaymentResultDialog })
        val result = ShadowDialog.getLatestDialog().window!!.decorView
        Ui.seenText(result, "Payment successful")
        // The expected balance is the earlier one plus the 5 charged, passed through
        // formatThreeDecimals to match the texts checked below.
        val newBalance = IoExtensionsKt.formatThreeDecimals(before + 5)
        // The result's last visible text must end with a colon, a space and the new balance; the
        // visible texts are the failure message.
        assertTrue(AppHarness.visibleTexts(result).toString(), AppHarness.visibleTexts(result).last().endsWith(": $newBalance"))
        AppHarness.show(activity, "wallet-result")
        ShadowDialog.getLatestDialog().dismiss()
        // the screen shows the new balance
        assertTrue(AppHarness.settle { find<WalletBalanceView>(root)!!.balanceText.text.endsWith(" $newBalance") })
        Ui.seen(find<WalletBalanceView>(root)!!.balanceText)

        // The second shown selectable cell is the history tab.
        Ui.tap(all(root, ProvinSelectableCellView::class.java).filter { it.isShown }[1])
        AppHarness.show(activity, "wallet-history")
        // The charge is listed with its amount shown as 5.000.
        assertTrue(AppHarness.settle { find<WalletHistoryCellView>(root)?.primaryText?.text == "5.000" })
        Ui.seen(find<WalletHistoryCellView>(root)!!.primaryText)
    }
}

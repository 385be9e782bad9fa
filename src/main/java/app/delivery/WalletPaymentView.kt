/*
 * Lays out the wallet row in code: a column taking the spare width, with a localized Wallet label
 * over the balance text, and the switch at the end.
 */
package app.delivery

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import app.ui.card.StyledTextView
import app.ui.card.TintedSwitch
import app.ui.text.TextStyles
import com.lanrevan.provin.presentation.ui.view.Typography
import localization.Strings
import ui.listeners.LinearLayoutParams

/**
 * Step two's wallet row: the wallet balance (balanceView, set by the screen) and the switch that
 * pays part or all of the order from it (walletAmountView).
 */
class WalletPaymentView(context: Context) : LinearLayout(context) {

    val balanceView: StyledTextView

    val walletAmountView: TintedSwitch

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(StyledTextView(context).apply {
                TextStyles.applyTypography(this, Typography.M14)
                text = Strings.localize("Wallet")
            }, LinearLayoutParams.wrapContent())
            // The label is added before balanceView, so the balance shows under it; both public
            // views are vals that get their value once, in init.
            balanceView = StyledTextView(context)
            addView(balanceView, LinearLayoutParams.wrapContent())
        }, LinearLayoutParams.weighted())

        walletAmountView = TintedSwitch(context)
        addView(walletAmountView, LinearLayoutParams.wrapContent())
    }
}

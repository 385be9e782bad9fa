/*
 * Builds the wallet charge result sheet in code. The title depends on the payment status. Below
 * it, a vertical, centred layout holds two styled lines: the charged amount and the remaining
 * balance, each formatted by formatThreeDecimals. The layout becomes the sheet's content.
 */
package payment

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import app.io.util.IoExtensionsKt
import app.ui.card.StyledTextView
import app.ui.text.TextStyles
import com.lanrevan.provin.core.entity.WalletDetail
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialog
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import localization.Strings
import ui.listeners.LinearLayoutParams

/** The outcome of a wallet charge: paid or not, the charged amount and the balance after it. */
class PaymentResultDialog(context: Context, detail: WalletDetail) : BaseBottomSheetDialog(context, false) {

    init {
        // The title comes from the localized string for one of two keys, picked by the boolean
        // payment status.
        setDialogTitle(Strings.get(if (detail.paymentStatus) "Payment successful" else "Payment failed"))
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // Dimens.dp turns 20 into pixels once, and the same value pads all four sides.
            val padding = Dimens.dp(20)
            setPadding(padding, padding, padding, padding)
        }
        // Each entry becomes its own text view, so adding a line here adds a row styled like the
        // others.
        listOf(
            "${Strings.get("Amount")}: ${IoExtensionsKt.formatThreeDecimals(detail.amount)}",
            "${Strings.get("Your Balance")}: ${IoExtensionsKt.formatThreeDecimals(detail.userWalletAmount)}",
        ).forEach { line ->
            layout.addView(StyledTextView(context).apply {
                TextStyles.applyTypography(this, Typography.M14)
                text = line
            }, LinearLayoutParams.wrapContent())
        }
        setupView(layout, -2)
    }
}

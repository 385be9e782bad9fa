/*
 * Lays out a row for an order awaiting payment: a fixed "Pending Payment" title stacked over
 * statusText, whose text is left for callers to set, and a rounded "Pay Again" button that calls
 * onPayAgain on each click.
 */
package orders

import android.content.Context
import android.widget.LinearLayout
import app.ui.text.TextStyles
import app.ui.card.StyledTextView
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import localization.Strings
import ui.listeners.LinearLayoutParams

class PendingPaymentView(context: Context, private val onPayAgain: () -> Unit) : LinearLayout(context) {
    val statusText: StyledTextView
    companion object {
        const val DEFAULT_INDEX = 0
    }

    init {
        orientation = HORIZONTAL
        val textColumn = LinearLayout(context).apply {
            orientation = VERTICAL

            addView(
                StyledTextView(context).apply {
                    text = Strings.localized("Pending Payment")
                    TextStyles.applyTypography(this, Typography.B16)
                },
                LinearLayoutParams.wrapContent()
            )
        }
        statusText = StyledTextView(context)
        textColumn.addView(statusText, LinearLayoutParams.wrapContent())
        // The weighted params let the text column take the width the button leaves, pushing the
        // button to the end.
        addView(textColumn, LinearLayoutParams.weighted())

        addView(
            ProvinButton.RoundedButton(context).apply {
                text = Strings.localized("Pay Again")
                setOnClickListener {
                    onPayAgain()
                }
                // 20 dp of start and end padding widen the button; top and bottom stay 0.
                setPaddingRelative(Dimens.dp(20), 0, Dimens.dp(20), 0)
            },
            LinearLayoutParams.wrapContent()
        )
    }
}

/*
 * Builds the final checkout screen in code as a vertical stack: a header, a step indicator set to
 * the order step, a success or failure status, and a summary card. The summary card is an inner
 * class, so it reads the outer view's order id, payment method and completion callback directly,
 * and its button is the only place that invokes onCompleted. Nothing is refreshed after
 * construction, so all content is fixed by the constructor arguments.
 */
package app.checkout

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import app.theme.colors.ColorPalette
import com.lanrevan.provin.presentation.ui.screen.checkout.sub.StepView
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import presentation.view.KeyValueRow
import ui.listeners.LinearLayoutParams
import app.language2.LanguageManager
import app.settings.row2.StatusView
import app.ui.empty.bindState
import localization.Strings
import app.ui.card.ActionBar
import app.ui.card.CardLayout
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("ViewConstructor")
class CheckoutView(
    context: Context,
    private val orderId: String,
    private val paymentMethod: String,
    isSuccess: Boolean,
    private val localizationManager: LanguageManager,
    private val onCompleted: () -> Unit
) : LinearLayout(context) {

    init {
        // Children are added in the order below, so the vertical orientation makes that the
        // top-to-bottom order on screen.
        orientation = VERTICAL

        // Header
        val header = ActionBar.DetailActionBar(context, localizationManager).apply {
            setTitle(Strings.translate("Checkout"))
            // With the back icon hidden, the header gives no way back; the summary card's button
            // calls onCompleted instead.
            setVisibleBackIcon(false)
            hideChatIcon()
            setColorBackIcon(ColorPalette.black)
        }

        addView(
            header,
            LinearLayoutParams.matchParams()
        )

        addView(
            StepView(context, localizationManager).apply {
                setStep(StepView.StepType.STEP_ORDER)
            },
            LinearLayoutParams.matchParams()
        )

        // Status
        addView(
            StatusView(context).apply {
                // isSuccess picks the icon, message and color together: the green contact message
                // on success, the red retry message otherwise.
                if (isSuccess) {
                    bindState(
                        icon = "StateIcon",
                        title = Strings.translate("You'll be contacted by the clinic to book your appointment"),
                        titleColor = ColorPalette.green
                    )
                } else {
                    bindState(
                        icon = "Error",
                        title = Strings.translate("Oops! We were unable to process this order. Please try again."),
                        titleColor = ColorPalette.red
                    )
                }
            },
            LinearLayoutParams.wrapParams()
        )

        // Summary
        addView(
            CheckoutSummaryView(),
            LinearLayoutParams.matchParams()
        )
    }

    // Summary Layout
    inner class CheckoutSummaryView : CardLayout(context) {
        /**
         * Set to the current time in init, so the date shown is when this card was built.
         */
        var date: Date

        init {
            // Two-digit day and month, four-digit year and 24-hour time, formatted with the
            // default locale.
            val format: DateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm")
            date = Date()
            isClickable = true

            addView(
                KeyValueRow(context).apply {
                    bind(Strings.orderIdLabel(), orderId)
                },
                LinearLayoutParams.matchParams()
            )
            addView(
                KeyValueRow(context).apply {
                    val formattedDate = format.format(this@CheckoutSummaryView.date)
                    bind(Strings.translate("Date"), formattedDate)
                },
                LinearLayoutParams.matchParams()
            )
            addView(
                KeyValueRow(context).apply {
                    bind(Strings.paymentMethodLabel(), paymentMethod)
                },
                LinearLayoutParams.matchParams()
            )
            addView(
                ProvinButton.RoundedButton(context).apply {
                    text = Strings.translate("Back to home")
                    // onCompleted runs on every tap; nothing here blocks repeated taps.
                    setOnClickListener { onCompleted() }
                },
                LinearLayoutParams.matchParams()
            )
        }
    }
}

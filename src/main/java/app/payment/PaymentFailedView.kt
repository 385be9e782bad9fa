/*
 * Shows a failed-payment screen under an action bar with a centered title. Below it come an error
 * icon, an apology text, rows for status, reference, the current date and time and the amount,
 * then a Back to home button and a Pay Again button. The content is built once in the initializer
 * as a vertical layout and installed with setContentView. The two buttons and the back action
 * forward to callbacks given to the constructor. Every detail row is added even when its value is
 * null, and in that case bind is skipped.
 */
package app.payment

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import dimens.Dimens
import localization.Strings
import app.ui.text.applyColor
import app.theme.colors.ColorPalette
import app.ui.card.ContentScreen
import app.ui.card.StyledTextView
import ui.listeners.LinearLayoutParams
import pricing.formatAmountInCountry
import app.views.ViewColors
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import presentation.view.KeyValueRow
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The lint suppression covers the SimpleDateFormat that is built without an explicit Locale in the
 * initializer.
 */
@SuppressLint("SimpleDateFormat")
class PaymentFailedView(
    context: Context,
    status: String?,
    referenceID: String?,
    amount: Double?,
    country: Country?,
    private val onBackToHomeClickListener : () -> Unit,
    private val onPayAgainClickListener : () -> Unit,
    onBackClickListener : () -> Unit
) : ContentScreen.ActionBarScreen(context, onBackClickListener) {

    init {
        val defaultPadding = Dimens.dp(20)
        // Top padding is 30dp, 10dp more than the 20dp used on the other three sides.
        val paddingTopWithActionBar = Dimens.dp(30)
        val buttonPaddingHorizontally = Dimens.dp(20)

        LinearLayout(context).apply {
            setPadding(defaultPadding, paddingTopWithActionBar, defaultPadding, defaultPadding)
            orientation = LinearLayout.VERTICAL

            // Although this sits inside the layout's apply block, it configures the screen's
            // inherited action bar, not the new layout.
            actionBar.apply {
                setTitle(Strings.translate("Payment failed"))
                setTypographyTitle(Typography.B18)
                moveTitleToCenter()
            }

            IconView(context).apply {
                setIcon("Error")
                this.setColor(ColorPalette.red)
            }.also {
                addView(it, LinearLayoutParams(Dimens.dp(60), Dimens.dp(60)).apply {
                    gravity = Gravity.CENTER
                })
            }

            StyledTextView(context).apply {
                TextStyles.applyTypography(this, Typography.M14)
                text = Strings.translate("Oops! We were unable to process this order. Please try again.")
                textAlignment = View.TEXT_ALIGNMENT_CENTER
            }.also {
                addView(it, LinearLayoutParams.createDefault().apply {
                    gravity = Gravity.CENTER
                    Margins.set(this, defaultPadding)
                })
            }

            KeyValueRow(context).apply {
                // With a null status bind is skipped, yet the empty row is still added to the
                // layout.
                status?.let { bind(Strings.translate("Status"), it) }
            }.also { addView(it, LinearLayoutParams.createDefault()) }

            KeyValueRow(context).apply {
                // Only the reference row gets the secondary white background, which sets it apart
                // from the rows around it.
                ViewColors.setBackgroundColor(this, ColorPalette.whiteSecondary)
                referenceID?.let {
                    bind(
                        Strings.referenceLabel(),
                        it
                    )
                }
            }.also { addView(it, LinearLayoutParams.createDefault()) }

            // The time shown is when this view is built, not when the payment failed, formatted as
            // day/month/year with 24-hour hours and minutes in the default locale and time zone.
            val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm")
            val currentDate = Date()

            KeyValueRow(context).apply {
                bind(Strings.translate("Date & Time"), sdf.format(currentDate))
            }.also { addView(it, LinearLayoutParams.createDefault()) }

            KeyValueRow(context).apply {
                // A null amount skips binding whatever the country is; a null country is still
                // passed on to the formatter.
                amount?.let {
                    val priceString = formatAmountInCountry(amount, country)
                    bind(Strings.amountLabel(), priceString)
                }
            }.also { addView(it, LinearLayoutParams.createDefault()) }

            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL

                ProvinButton.BorderedButton(context).apply {
                    text = Strings.translate("Back to home")
                    applyColor(this, ColorPalette.orange)
                    setBorderColor(ColorPalette.smokeGray)
                    TextStyles.applyTypography(this, Typography.M16)
                    setPadding(buttonPaddingHorizontally, 0, buttonPaddingHorizontally, 0)
                    setOnClickListener { onBackToHomeClickListener() }
                }.also {
                    addView(it, LinearLayoutParams.createCentered().apply {
                        // Only the first button carries a margin, the 20dp
                        // buttonPaddingHorizontally, which spaces it from Pay Again.
                        Margins.set(this, 0, 0, buttonPaddingHorizontally, 0)
                    })
                }

                ProvinButton.RoundedButton(context).apply {
                    text = Strings.translate("Pay Again")
                    applyColor(this, ColorPalette.whiteSecondary)
                    TextStyles.applyTypography(this, Typography.M16)
                    // Pay Again gets a narrower 5dp horizontal padding than the 20dp on Back to
                    // home.
                    setPadding(Dimens.dp(5),0,Dimens.dp(5),0)
                    setOnClickListener { onPayAgainClickListener() }
                }.also {
                    addView(
                        it,
                        LinearLayoutParams.createCentered()
                    )
                }
            }.also {
                addView(
                    it,
                    LinearLayoutParams.createDefault()
                )
            }
        }.apply(::setContentView)
    }
}

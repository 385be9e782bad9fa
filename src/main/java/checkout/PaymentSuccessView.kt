/*
 * Builds the confirmation screen shown after a checkout payment succeeds, entirely in code. The
 * constructor wires the inherited action bar to the back callback, then hands setContentView one
 * vertical column: the checkout step indicator fixed at the order step, a centered success icon
 * and message, and a tinted summary block. That block lists the order id, the current date and
 * time and the payment method above a My Orders button. All labels pass through Strings, and the
 * view keeps no state beyond its callbacks and spacing values, so everything is built once in
 * init.
 */
package checkout

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import margins.Margins
import app.ui.text.TextStyles

import app.views.ViewColors
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.screen.checkout.sub.StepView
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography

import app.theme.colors.ColorPalette
import dimens.Dimens
import ui.listeners.LinearLayoutParams
import app.language2.LanguageManager
import localization.Strings
import presentation.view.KeyValueRow
import app.ui.text.TextStyler
import app.ui.state.LinearLayouts
import app.ui.card.ContentScreen
import app.ui.card.StyledTextView

import java.text.SimpleDateFormat
import java.util.Date

/**
 * The ViewConstructor lint is suppressed because the constructor takes data and callbacks, so the
 * view cannot be inflated from a layout file and has to be created in code.
 */
@SuppressLint("ViewConstructor")
class PaymentSuccessView(
    context: Context,
    orderId: String,
    paymentMethod: String,
    val localizationManager: LanguageManager,
    val onContinueClickListener: () -> Unit,
    val onAddToReminderClickListener: () -> Unit,
    val onBackClickListener: () -> Unit,
) : ContentScreen.LocalizedScreen(context, localizationManager) {

    /**
     * Base spacing of 20 dp as returned by Dimens.dp; it serves as margin and as the summary
     * block's padding.
     */
    val padding = Dimens.dp(20)
    /**
     * Integer division truncates, so a padding of 55 px gives a halfPadding of 27.
     */
    val halfPadding = padding / 2

    init {
        orientation = LinearLayout.VERTICAL

        // actionBar comes from the base screen and is configured before the content is set; the
        // back arrow only invokes onBackClickListener and pops nothing itself.
        val detailActionBar = actionBar
        detailActionBar.setTitle(Strings.localize("Payment Successful"))
        detailActionBar.hideChatIcon()
        detailActionBar.setColorBackIcon(ColorPalette.black)
        detailActionBar.setOnBackClickListener(onBackClickListener)

        setContentView(
            LinearLayout(context).apply {
                orientation = VERTICAL

                addView(
                    StepView(context, localizationManager).apply {
                        // Pinning the indicator to STEP_ORDER marks the order step as the current
                        // one.
                        setStep(StepView.StepType.STEP_ORDER)
                    },
                    LinearLayoutParams.LayoutParamsFactory.fullWidth()
                )

                // The icon and the message are centered both by the parent's gravity and by each
                // child's own layout gravity.
                addView(
                    LinearLayout(context).apply {
                        orientation = VERTICAL
                        gravity = Gravity.CENTER

                        addView(
                            IconView(context).apply {
                                setIcon("StateIcon")
                                setColor(ColorPalette.brightGreen)
                            },
                            LinearLayoutParams(Dimens.dp(56), Dimens.dp(56)).apply {
                                gravity = Gravity.CENTER
                            }
                        )
                        addView(
                            StyledTextView(context).apply {
                                TextStyles.applyTypography(this, Typography.B16)
                                text = Strings.localize("Your order has been successfully submitted!")
                                textAlignment = View.TEXT_ALIGNMENT_CENTER
                            },
                            LinearLayoutParams.LayoutParamsFactory.fullWidth().apply {
                                gravity = Gravity.CENTER
                                Margins.set(this, padding)
                            }
                        )

                    },
                    LinearLayoutParams.LayoutParamsFactory.fillParent()
                )

                // The summary block sits on the whiteSecondary background with padding on all four
                // sides.
                addView(
                    LinearLayouts.createLinearLayout(context, 1).apply {
                        ViewColors.setBackgroundColor(this, ColorPalette.whiteSecondary)
                        setPadding(padding, padding, padding, padding)

                        addView(
                            KeyValueRow(context).apply {
                                bind(Strings.orderIdLabel(), orderId)
                            },
                            LinearLayoutParams.LayoutParamsFactory.fullWidth()
                        )

                        // The timestamp comes from the device clock when the view is built, not
                        // from any payment data passed in, and is formatted as day, month and
                        // four-digit year followed by 24-hour time in the default locale and time
                        // zone.
                        addView(
                            KeyValueRow(context).apply {
                                bind(
                                    Strings.localize("Date & Time"),
                                    SimpleDateFormat("dd/MM/yyyy HH:mm").format(Date())
                                )
                            },
                            LinearLayoutParams.LayoutParamsFactory.fullWidth()
                        )

                        // This row repeats the block's background color and sets all four margins
                        // to zero.
                        addView(
                            KeyValueRow(context).apply {
                                ViewColors.setBackgroundColor(this, ColorPalette.whiteSecondary)
                                bind(Strings.paymentMethodLabel(), paymentMethod)
                            },
                            LinearLayoutParams.LayoutParamsFactory.fullWidth().apply {
                                Margins.set(this, 0, 0, 0, 0)
                            }
                        )

                        addView(
                            StyledTextView(context).apply {
                                textAlignment = View.TEXT_ALIGNMENT_CENTER
                                setText(Strings.localize("You can track your orders status in My Orders."))
                                TextStyler.setTextColor(this, ColorPalette.neutralGray)
                                TextStyles.applyTypography(this, Typography.B12)
                            },
                            LinearLayoutParams.LayoutParamsFactory.fullWidth().apply {
                                // The hint is inset by padding on the left and right, with
                                // halfPadding below to separate it from the button.
                                Margins.set(this, padding, 0, padding, halfPadding)
                            }
                        )

                        addView(
                            LinearLayout(context).apply {
                                orientation = HORIZONTAL
                                // wrapContent sizes the button to its label instead of stretching
                                // it across the row.
                                addView(
                                    ProvinButton.RoundedButton(context).apply {
                                        text = Strings.localize("My Orders")
                                        TextStyles.applyTypography(this, Typography.M16)
                                        // DEFAULT_VALUE zeroes the top and bottom padding, leaving
                                        // halfPadding only on the sides.
                                        setPadding(halfPadding, DEFAULT_VALUE, halfPadding, DEFAULT_VALUE)
                                        setOnClickListener {
                                            // The My Orders button fires onContinueClickListener,
                                            // so where it leads is left to the caller.
                                            onContinueClickListener.invoke()
                                        }
                                    },
                                    LinearLayoutParams.LayoutParamsFactory.wrapContent().apply {
                                        // padding / 2 equals halfPadding, so with a padding of 55
                                        // px this right margin is 27 px.
                                        Margins.set(this, 0, 0, padding / 2, 0)
                                    }
                                )
                            },
                            LinearLayoutParams.LayoutParamsFactory.fullWidth()
                        )
                    },
                    LinearLayoutParams.LayoutParamsFactory.fullWidth()
                )
            }
        )
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}

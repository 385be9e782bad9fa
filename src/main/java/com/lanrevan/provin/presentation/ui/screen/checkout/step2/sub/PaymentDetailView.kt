/*
 * Builds the payment details section: a coupon field with an Apply/Remove button, a card of price
 * rows, and an optional attention banner. The constructor lays out the fixed parts once. bindPromo
 * is then called with each calculate result to set the coupon state and rebuild the price rows.
 * Coupon actions go out through onPromoCodeAppliedListener, which receives the typed code to apply
 * or null to remove the current one. The keyboard Done action goes through applyPromoCode, and the
 * button uses ApplyPromoClickListener with the same arguments.
 */
package com.lanrevan.provin.presentation.ui.screen.checkout.step2.sub

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.ui.text.TextStyles
import app.delivery.ApplyPromoClickListener
import ui.banner.InfoBanner as AttentionBanner
import app.delivery.CountryTitleRow
import app.model.Calculate
import app.theme.colors.ColorPalette
import app.ui.card.StyledTextView
import app.ui.card.TintedView
import app.ui.card.ValidatedInputField
import app.ui.card.errorContainer
import app.ui.card.hint
import app.ui.card.setOnDoneListener
import app.ui.card.showError
import app.ui.card.text
import dimens.Dimens
import localization.Strings
import pricing.formatAmountInCountry
import app.views.ViewColors
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.PaymentMethod
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.LinearLayoutParams

class PaymentDetailView(
    context: Context,
    showAttentionBanner: Boolean,
    val country: Country?,
    val onPromoCodeAppliedListener: (String?) -> Unit,
    val onPaymentMethodChangedListener: (PaymentMethod) -> Unit,
) : LinearLayout(context) {

    val priceDetailsLayout: LinearLayout
    val promoView: PromoView

    init {

        val padding = Dimens.dp(20)
        // 40dp, used only as the top margin above the attention banner.
        val margin = padding * 2

        orientation = VERTICAL

        setPadding(padding, padding, padding, padding)
        clipToPadding = false
        clipChildren = false

        addView(StyledTextView(context).apply {
            TextStyles.applyTypography(this, Typography.B18)
            text = Strings.localize("Coupon Code")
        }, LinearLayoutParams.matchWidth().apply {
            setMargins(0, 0, padding, padding)
        })

        promoView = PromoView()

        addView(promoView, LinearLayoutParams.matchWidth())

        addView(StyledTextView(context).apply {
            TextStyles.applyTypography(this, Typography.B18)
            text = Strings.localize("Price Details")
        }, LinearLayoutParams.matchWidth().apply {
            setMargins(0, padding, 0, padding)
        })

        // Kept as a field because bindPromo clears and refills it on every call.
        priceDetailsLayout = LinearLayout(context).apply {
            orientation = VERTICAL
            background = ShapeBuilder(context).apply {
                rectangle()
                setCornerRadius(Dimens.dp(8))
                setStrokeColor(ColorPalette.smoke)
                setSolidColor(ColorPalette.white)
                properties.strokeWidth = Dimens.dp(1)
            }.build()

            setPadding(padding, padding, padding, padding)
        }

        addView(priceDetailsLayout, LinearLayoutParams.matchWidth())

        val attentionBanner = AttentionBanner(context)
        // The banner is attached only when showAttentionBanner is true.
        if (showAttentionBanner) {
            addView(attentionBanner, LinearLayoutParams.matchWidth().apply {
                setMargins(0, margin, 0, padding)
            })
        }
    }

    /** The coupon row and the price rows from a calculate result (StepTwoFragment). */
    fun bindCouponState(couponCode: String?, errorMsg: String?, calculate: List<Calculate.CalculatePayment>) =
        bindPromo(couponCode, errorMsg, calculate)

    /**
     * c is the coupon currently applied (null or empty when there is none). promoError is the
     * message for a rejected code, and data holds the price rows to show, in order.
     */
    fun bindPromo(c: String?, promoError: String? , data: List<Calculate.CalculatePayment>) {
        promoView.run {
            Log.i(LogTags.tag(promoView), "bindPromo: $c")

            applyButton.run {
                val promoField = couponInput
                // A code is applied, so it is shown in the field, the button becomes Remove, and
                // the error text is hidden.
                if (!c.isNullOrEmpty()) {
                    promoField.text = c
                    text = Strings.localize("Remove")
                    couponInput.editText.background = couponInput.errorBackground
                    couponInput.errorContainer.visibility = INVISIBLE
                } else {
                    // No code is applied but the field still holds text, so this is treated as a
                    // rejected code. It shows promoError, or a generic message when that is null.
                    if (promoField.text.isNotEmpty()) {
                        promoField.showError(promoError ?: Strings.localize("Please enter valid code"))
                    }
                    text = Strings.localize("Apply")
                }
                // Both listeners are replaced on each bind so they act on the latest c, which
                // decides between apply and remove.
                setOnClickListener(
                    ApplyPromoClickListener(
                        c,
                        promoView,
                        this@PaymentDetailView,
                    )
                )
                couponInput.setOnDoneListener {
                    applyPromoCode(c, promoView, this@PaymentDetailView)
                }
            }
        }

        // Rows are rebuilt from scratch on each bind, so the card never keeps rows from an earlier
        // result.
        priceDetailsLayout.removeAllViews()
        data.forEach {
            priceDetailsLayout.addView(CountryTitleRow(context, country).apply {
                titleView.text = "${it.name}:"
                // value is converted to Double and formatted by formatAmountInCountry for this
                // view's country.
                subtitleView.text = formatAmountInCountry(it.value.toDouble(), country)

                if (it.bold) {
                    TextStyles.applyTypography(subtitleView, Typography.B16)
                    TextStyles.applyTypography(titleView, Typography.B16)
                }

                // color is a string given to Color.parseColor, which throws
                // IllegalArgumentException if it is not a recognized color such as #RRGGBB.
                it.color?.let {
                    subtitleView.setTextColor(Color.parseColor(it))
                }
            }, LinearLayoutParams.matchWidth())
            // A divider follows each bold row.
            if (it.bold) {
                priceDetailsLayout.addView(TintedView(context).apply {
                    ViewColors.setBackgroundColor(this, ColorPalette.smoke)
                }, LinearLayoutParams.divider())
            }
        }

    }

    /**
     * Inner, so it uses the outer view's context. It holds the coupon field and the button that
     * bindPromo relabels.
     */
    inner class PromoView : LinearLayout(context) {
        val couponInput: ValidatedInputField
        val applyButton: ProvinButton.FilledButton

        init {
            orientation = HORIZONTAL

            couponInput = ValidatedInputField(context).apply {
                hint = Strings.localize("Code (optional)")
            }

            addView(couponInput, LinearLayoutParams.weighted().apply {
                gravity = Gravity.CENTER_VERTICAL
            })

            applyButton = ProvinButton.FilledButton(context).apply {
                text = Strings.localize("Apply")
            }


            // Fixed 80x55dp button, aligned to the top and 4dp from the field.
            addView(applyButton, LinearLayoutParams(Dimens.dp(80), Dimens.dp(55)).apply {
                gravity = Gravity.TOP
                setMargins(Dimens.dp(4), 0, 0, 0)
            })
        }
    }

    companion object {
        /**
         * Example: c = "SAVE10" means a code is applied, so the listener gets null and the field
         * is cleared. With c null and the field holding "ABC", the listener gets "ABC". With the
         * field empty, an error asks for a code and the listener is not called.
         */
        fun applyPromoCode(c: String?, promoView: PromoView, paymentDetailView: PaymentDetailView) {
            if (!c.isNullOrEmpty()) {
                paymentDetailView.onPromoCodeAppliedListener(null)
                promoView.couponInput.editText.background =
                    promoView.couponInput.errorBackground
                promoView.couponInput.errorContainer.visibility = View.INVISIBLE
                promoView.couponInput.text = ""

            } else {
                val isTextValid: Boolean = promoView.couponInput.text.isNotEmpty()
                if (isTextValid) {
                    paymentDetailView.onPromoCodeAppliedListener(promoView.couponInput.text)
                } else {
                    promoView.couponInput.showError(Strings.localize("Please enter your coupon code"))
                }
            }
        }
    }
}

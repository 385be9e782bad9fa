/*
 * Draws the three-step checkout progress bar (shipping, payment, confirmation) and restyles it to
 * mark the current step. The constructor builds one horizontal row of three segments, each holding
 * a 20dp numbered badge, a check icon that starts hidden and a label, and puts a divider below the
 * row. It keeps references to the badges, the icons and the last two labels so that setStep can
 * change them later. setStep only applies the styling for the step it is given and never undoes
 * earlier changes, so moving back to an earlier step leaves the later styling in place.
 */
package com.lanrevan.provin.presentation.ui.screen.checkout.sub

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import app.views.ViewColors
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import ui.listeners.LinearLayoutParams
import app.language2.LanguageManager
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler
import localization.Strings
import app.theme.colors.ColorPalette
import app.theme.colors.DimensionUtils
import app.ui.card.StyledTextView
import app.ui.card.TintedView

/**
 * The constructor needs a LanguageManager, so it lacks the standard (Context, AttributeSet)
 * signature that lint's ViewConstructor check asks for, and the view is built in code.
 */
@SuppressLint("ViewConstructor")
class StepView(c: Context, private val localizationManager: LanguageManager) : LinearLayout(c) {

    /**
     * Listed in checkout order; in setStep, each later case also marks the earlier steps as done.
     */
    enum class StepType {
        STEP_DELIVERY,
        STEP_PAYMENT,
        STEP_ORDER
    }


    /**
     * Kotlin runs initializers in declaration order, so this block styles the outer bar before the
     * second block adds its children; the 2dp elevation lifts the bar above the content.
     */
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // background colour of the whole bar
        ViewColors.setBackgroundColor(this, ColorPalette.whiteSecondary)
        elevation = Dimens.dp(2).toFloat()
    }


    /**
     * Assigned once inside the apply blocks of the next init block, which is allowed because apply
     * runs its lambda in place exactly once. The shipping label is not kept because setStep never
     * changes it.
     */
    val deliveryNumber: StyledTextView
    val deliveryCheck: IconView
    val paymentNumber: StyledTextView
    val paymentCheck: IconView
    val paymentLabel: StyledTextView
    val confirmationNumber: StyledTextView
    val confirmationCheck: IconView
    val confirmationLabel: StyledTextView


    /**
     * Builds the row: each segment is a badge, a check icon and a label laid out horizontally and
     * centred vertically within a minimum height of 30dp.
     */
    init {
        val ln = LinearLayout(c).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        ln.addView(
            LinearLayout(c).apply {
                minimumHeight = Dimens.dp(30)
                orientation = HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                // createNumberView reads localizationManager, which is already set here because
                // constructor properties are assigned before any init block runs.
                deliveryNumber = createNumberView(1)
                addView(deliveryNumber, LinearLayoutParams(Dimens.dp(20), Dimens.dp(20)))
                // Starts as GONE; setStep swaps it in for the number badge once this step is
                // complete.
                deliveryCheck = createCheckIcon()
                addView(
                    deliveryCheck,
                    LinearLayoutParams(Dimens.dp(20), Dimens.dp(20)).apply { Margins.set(this, 0, 0, 0, 0) }
                )
                // The shipping label starts in M14, the same style setStep gives the payment and
                // confirmation labels when their steps are reached.
                addView(
                    StyledTextView(context).apply {
                        TextStyles.applyTypography(this, Typography.M14)
                        text = Strings.localize("Shipping")
                    },
                    LinearLayoutParams.wrap().apply {
                        Margins.set(this, DimensionUtils.SpacingValues.halfSpacing(), 0, 0, 0)
                    }
                )
            },
            LinearLayoutParams.weighted(0.3F).apply {
                Margins.set(this, DimensionUtils.SpacingValues.spacing(), 0, 0, 0)
            }
        )
        ln.addView(
            LinearLayout(c).apply {
                orientation = HORIZONTAL
                minimumHeight = Dimens.dp(30)
                gravity = Gravity.CENTER_VERTICAL
                paymentNumber = createNumberView(2)
                addView(paymentNumber, LinearLayoutParams(Dimens.dp(20), Dimens.dp(20)))
                paymentCheck = createCheckIcon()
                addView(paymentCheck, LinearLayoutParams(Dimens.dp(20), Dimens.dp(20)))
                paymentLabel = StyledTextView(context).apply {
                    TextStyles.applyTypography(this, Typography.R12)
                    text = Strings.localize("Payment")
                    TextStyler.setTextColor(this, ColorPalette.dimGray)
                }
                addView(
                    paymentLabel,
                    LinearLayoutParams.wrap().apply {
                        Margins.set(this, DimensionUtils.SpacingValues.halfSpacing(), 0, 0, 0)
                    }
                )
            },
            LinearLayoutParams.weighted(0.3F).apply {
                Margins.set(this, DimensionUtils.SpacingValues.halfSpacing(), 0, 0, 0)
            }
        )
        ln.addView(
            LinearLayout(c).apply {
                orientation = HORIZONTAL
                minimumHeight = Dimens.dp(30)
                gravity = Gravity.CENTER_VERTICAL
                confirmationNumber = createNumberView(3)
                addView(confirmationNumber, LinearLayoutParams(Dimens.dp(20), Dimens.dp(20)))
                confirmationCheck = createCheckIcon()
                addView(confirmationCheck, LinearLayoutParams(Dimens.dp(20), Dimens.dp(20)))
                confirmationLabel = StyledTextView(context).apply {
                    TextStyles.applyTypography(this, Typography.R12)
                    text = Strings.localize("Confirmation")
                    TextStyler.setTextColor(this, ColorPalette.dimGray)
                }
                addView(
                    confirmationLabel,
                    LinearLayoutParams.wrap().apply {
                        Margins.set(this, DimensionUtils.SpacingValues.halfSpacing(), 0, 0, 0)
                    }
                )
            },
            LinearLayoutParams.weighted(0.4F)
        )
        // The row is centred with half spacing above and below it.
        addView(
            ln,
            LinearLayoutParams.centered().apply {
                this.gravity = Gravity.CENTER
                Margins.set(
                    this,
                    0,
                    DimensionUtils.SpacingValues.halfSpacing(),
                    0,
                    DimensionUtils.SpacingValues.halfSpacing()
                )
            }
        )
        // Divider under the row, added last so it sits at the bottom of the vertical bar.
        addView(TintedView(context), LinearLayoutParams.divider())
    }

    /**
     * A 10dp corner radius on the 20dp box that callers give it makes a circle, with a white
     * checkmark on a silver fill.
     */
    fun createCheckIcon() = IconView(context).apply {
        this.visibility = View.GONE
        this.setIcon("g_checkmark-outline")
        this.setColor(ColorPalette.white)
        background = ShapeBuilder(context).apply {
            strokeWidth = 0
            corners(Dimens.dp(10))
            fillColor(ColorPalette.silver)
        }.build()
    }

    /**
     * i is the step number shown in the badge, and the grey text sits on a circular light fill.
     * RTL languages get R10 instead of R12.
     */
    fun createNumberView(i: Int) = StyledTextView(context).apply {
        text = i.toString()
        TextStyler.setTextColor(this, ColorPalette.dimGray)
        background = ShapeBuilder(context).apply {
            strokeWidth = 0
            corners(Dimens.dp(10))
            fillColor(ColorPalette.lightSlate)
        }.build()
        textAlignment = TEXT_ALIGNMENT_CENTER
        TextStyles.applyTypography(this, if (localizationManager.isRtl()) Typography.R10 else Typography.R12)
    }

    /**
     * Each case changes only colours, backgrounds, typography and visibility on the held views,
     * and nothing is reset first. The active badge becomes a black circle with white text, and a
     * completed step hides its badge and shows its check icon.
     */
    fun setStep(stepType: StepType) {
        when (stepType) {
            StepType.STEP_DELIVERY -> {
                // This case does not change the check icon's visibility, so the icon keeps
                // whatever visibility it had before.
                this.deliveryCheck.setColor(ColorPalette.black)

                TextStyler.setTextColor(this.deliveryNumber, ColorPalette.white)
                this.deliveryNumber.background = ShapeBuilder(this.deliveryNumber.context).apply {
                    strokeWidth = 0
                    corners(Dimens.dp(10))
                    fillColor(ColorPalette.black)
                }.build()
                this.deliveryNumber.textAlignment = TEXT_ALIGNMENT_CENTER

            }

            StepType.STEP_PAYMENT -> {
                // Delivery counts as done once payment is current, so its badge is replaced by the
                // check icon.
                this.deliveryCheck.visibility = View.VISIBLE
                this.deliveryNumber.visibility = View.GONE

                TextStyler.setTextColor(this.paymentNumber, ColorPalette.white)
                this.paymentNumber.background = ShapeBuilder(this.paymentNumber.context).apply {
                    strokeWidth = 0
                    corners(Dimens.dp(10))
                    fillColor(ColorPalette.black)
                }.build()
                this.paymentNumber.textAlignment = TEXT_ALIGNMENT_CENTER

                // Only the payment check's colour changes here; it becomes visible in STEP_ORDER.
                this.paymentCheck.setColor(ColorPalette.black)

                // The current label switches from grey R12 to black M14.
                TextStyler.setTextColor(this.paymentLabel, ColorPalette.black)
                TextStyles.applyTypography(this.paymentLabel, Typography.M14)
            }

            // Repeats the delivery and payment changes, so the result is the same whether or not
            // STEP_PAYMENT ran first.
            StepType.STEP_ORDER -> {
                this.deliveryCheck.visibility = View.VISIBLE
                this.deliveryNumber.visibility = View.GONE

                this.paymentCheck.visibility = View.VISIBLE
                this.paymentNumber.visibility = View.GONE

                TextStyler.setTextColor(this.paymentLabel, ColorPalette.black)
                TextStyles.applyTypography(this.paymentLabel, Typography.M14)

                TextStyler.setTextColor(this.deliveryNumber, ColorPalette.white)
                this.deliveryNumber.background = ShapeBuilder(this.deliveryNumber.context).apply {
                    strokeWidth = 0
                    corners(Dimens.dp(10))
                    fillColor(ColorPalette.black)
                }.build()
                this.deliveryNumber.textAlignment = TEXT_ALIGNMENT_CENTER

                // The confirmation badge stays visible as the current-step marker, and only its
                // check icon's colour is set.
                this.confirmationCheck.setColor(ColorPalette.black)

                TextStyler.setTextColor(this.confirmationLabel, ColorPalette.black)
                TextStyles.applyTypography(this.confirmationLabel, Typography.M14)

                TextStyler.setTextColor(this.confirmationNumber, ColorPalette.white)
                this.confirmationNumber.background = ShapeBuilder(this.confirmationNumber.context).apply {
                    strokeWidth = 0
                    corners(Dimens.dp(10))
                    fillColor(ColorPalette.black)
                }.build()
                this.confirmationNumber.textAlignment = TEXT_ALIGNMENT_CENTER
            }
        }
    }
}

/*
 * Drives the second checkout step by building a StepTwoView whose callbacks write user choices
 * into StepTwoViewModel and ask it to recalculate or submit. The view model is built from two
 * error strings plus the address and shipping action from the navigation args, and the view reads
 * the same args. Each calculateState emission then redraws the order summary, parcels, total, time
 * slots, payment methods and wallet section. A fragment-result listener starts a payment status
 * check when the bank payment screen returns an order id.
 */
package com.lanrevan.provin.presentation.ui.screen.checkout.step2

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import app.delivery.CheckedChangeListener
import localization.Strings
import fragmentresult.FragmentResult as FragmentResults
import app.theme.colors.ColorPalette
import app.ui.card.StyledTextBuilder
import app.ui.checkout.StepTwoFragmentArgs
import pricing.formatAmountInCountry
import app.views.ViewColors
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import com.lanrevan.provin.presentation.ui.view.Typography
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class StepTwoFragment : BaseFragmentVMState() {

    /**
     * The parameters are passed positionally in this order: generic error text, missing-gateway
     * text, address, shipping action.
     */
    override val viewModel: StepTwoViewModel by viewModel {
        parametersOf(
            Strings.defaultErrorMessage(),
            Strings.localize("Payment gateway address was not available. Please contact support!"),
            args.address,
            args.shippingAction
        )
    }

    /**
     * The view model itself serves as the view state.
     */
    override val viewState
        get() = viewModel

    /**
     * Resolved lazily, so it is first read when the view model is created or the view is built.
     */
    private val args by navArgs<StepTwoFragmentArgs>()

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // isAreaMissing is true only when the address has no area. Recalculation is requested
        // after a calculate error, a wallet toggle or a coupon change; the coupon path also clears
        // errorMessage first. Choosing another delivery method pops this screen and sends an empty
        // bundle under the shipping-method result key.
        return StepTwoView(
            context = requireContext(),
            isAreaMissing = args.address.area == null,
            displayWidth = displayWidth(),
            country = viewModel.settingRepository.getCountry(),
            langManager = remoteConfig,
            deliveryAddress = args.address,
            deliveryAction = args.shippingAction,
            calculateErrorActionListener = {
                viewModel.errorMessage = it
                viewModel.requestCalculate()
            },
            setPaymentMethodListener = {
                viewModel.selectedPaymentMethod = it
            },
            selectTimeSlotListener = {
                viewModel.run {
                    // Clearing before adding keeps exactly one selected slot in the list.
                    deliveryTimes.clear()
                    deliveryTimes.add(it)
                }
            },
            submitOrderListener = {
                if (viewModel.selectedPaymentMethod != null) {
                    // Submission goes ahead only when a payment method is set; otherwise an error
                    // is shown and no request is made.
                    viewModel.requestSubmit()
                } else {
                    viewModel.showError(Strings.localize("Please select a payment method."))
                }
            },
            toggleWalletPaymentListener = {
                viewModel.isProcessing = it
                viewModel.requestCalculate()
            },
            deliverySelectActionListener = {
                popBackStack()
                val result = Bundle()
                FragmentResults.sendResult(result, this@StepTwoFragment, "on_change_shiping_method")
            },
            couponCodeListener = {
                viewModel.errorMessage = null
                viewModel.requestCalculate()
            }
        )
    }

    private fun displayWidth() : Int {
        // On API 30 and newer the context's display gives real metrics, and display!! throws if
        // the context has no display; older APIs use the window manager's default display.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val displayMetrics = DisplayMetrics()
            requireContext().display!!.getRealMetrics(displayMetrics)
            displayMetrics.widthPixels
        } else {
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            displayMetrics.widthPixels
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewColors.setBackgroundColor(view, ColorPalette.ghostWhite)

        // Each emission rebinds the whole view; the safe cast skips binding when rootView is not a
        // StepTwoView.
        viewModel.calculateState.observe(viewLifecycleOwner, Observer { calculate ->
            (rootView as StepTwoView?)?.run {
                // The wallet toggle is read once, so every branch below uses the same value.
                val isGetWalletPayment = viewModel.isProcessing

                calculate.info.let {
                    orderSummaryView.visibility = if (it != null) View.VISIBLE else View.GONE
                    if (it != null) {
                        orderSummaryView.text = it
                    }
                }

                paymentMethodView.bindCouponState(
                    couponCode = calculate.couponCode,
                    errorMsg = calculate.couponErrorMsg,
                    calculate = calculate.calculate
                )

                recyclerAdapter.setItems(calculate.parcels)
                valueTotalPrice.text =
                    formatAmountInCountry(calculate.toPay, country)

                // Time slots are taken from the first parcel
                val deliveryTimes = calculate.parcels.first().deliveryTimes
                // The title and slot list show only when slots exist and no delivery action was
                // passed in, yet the adapter still gets the slots while they are hidden.
                deliveryTimeTitle.visibility =
                    if (deliveryTimes != null && deliveryAction == null) View.VISIBLE else View.GONE
                timeSlotRecycler.visibility =
                    if (deliveryTimes != null && deliveryAction == null) View.VISIBLE else View.GONE
                if (deliveryTimes != null) {
                    timeSlotAdapter.setItems(deliveryTimes)
                }

                calculate.paymentMethods.forEach {
                    // Each method's selected flag is copied into isDefault before the list is
                    // bound.
                    it.isDefault = it.selected
                }
                // Apple Pay entries are left out of the displayed list.
                paymentAdapter.setItems(calculate.paymentMethods.filterNot { it.isApplePay })
                // INVISIBLE, not GONE, keeps the footer's space in the layout when the wallet is
                // off.
                footerText.visibility =
                    if (isGetWalletPayment) View.VISIBLE else View.INVISIBLE

                calculate.wallet.let { wallet ->
                    if (isGetWalletPayment) {
                        // With rawPay 80.0 and wallet 100.0 the wallet covers everything, so the
                        // list is dimmed to half opacity; with rawPay 120.0 the partial-payment
                        // text shows and the list stays fully opaque.
                        if (wallet != null && (calculate.rawPay <= wallet)) {
                            footerText.text =
                                Strings.localize("Total amount will be paid with your wallet.")
                            paymentRecycler.alpha = 0.5f
                        } else {
                            footerText.text =
                                Strings.localize("Part of the payment will be paid with your wallet. Please choose a payment method for the rest.")
                            paymentRecycler.alpha = 1f
                        }
                    } else {
                        paymentRecycler.alpha = 1f
                    }

                    // The balance is rendered as a small regular currency symbol followed by a
                    // bold amount, both in shadowBlack.
                    val styledTextBuilder = StyledTextBuilder()
                    val amountSpan = StyledTextBuilder.SpanAttribute(
                        Typography.B16,
                        ColorPalette.shadowBlack
                    )
                    val titleSpan = StyledTextBuilder.SpanAttribute(
                        Typography.R12,
                        ColorPalette.shadowBlack
                    )
                    styledTextBuilder.addSegment(
                        "${Strings.currencySymbol()} ",
                        titleSpan
                    )
                    styledTextBuilder.addSegment(wallet.toString(), amountSpan)
                    app.ui.text.TextStyles.setStyledText(walletPaymentView.balanceView, styledTextBuilder)
                    walletPaymentView.walletAmountView.apply {
                        // The switch is disabled only when the wallet is exactly 0.0; a null
                        // wallet leaves it enabled.
                        isEnabled = !(wallet == 0.0)
                        // Setting the listener on every emission replaces the earlier one; it
                        // forwards to the view's wallet toggle callback.
                        setOnCheckedChangeListener(CheckedChangeListener { isChecked ->
                            toggleWalletPaymentListener(isChecked)
                        })
                    }
                }
            }

            // The coupon warning is shown even when the view binding above was skipped.
            calculate.couponWarningMsg?.let {
                showInfo(it)
            }
        })

        // A missing order id reads as -1 and is ignored; a real id triggers the payment status
        // check, and the stored result is cleared afterwards.
        FragmentResults.listenResult(this, "open_bank_payment_blood_test") { _, bundle ->
            bundle.getInt("result_order_id", -1).takeIf {
                    it != -1
                }?.let { orderId ->
                viewModel.requestOrderDetailForCheckPaymentStatus(orderId)
                }
            FragmentResults.clearResult(this)
        }

    }

}

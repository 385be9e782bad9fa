/*
 * Hosts the second blood-test checkout step. It builds StepTwoBloodTestView from the screen width,
 * the address passed in the navigation arguments and the saved country, and sends the view's input
 * and payment events to the view model. It observes calculationState to refresh the coupon, cart
 * lines, total and payment list. It also listens for a bank-payment fragment result and then asks
 * the view model to check that order's payment status.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.checkout.step2

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.navArgs
import app.views.ViewColors
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import pricing.formatAmountInCountry
import localization.Strings
import app.navigation.bloodtest.StepTwoBloodTestFragmentArgs
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.theme.colors.ColorPalette

class StepTwoBloodTestFragment : BaseFragmentVMState() {
    private val navArgs: StepTwoBloodTestFragmentArgs by navArgs()
    /**
     * Koin matches these parameters by position: error title, then the missing-gateway message,
     * then the address from the navigation arguments.
     */
    override val viewModel: StepTwoBloodTestViewModel by viewModel {
        parametersOf(
            Strings.defaultErrorTitle(),
            Strings.localize("Payment gateway address was not available. Please contact support!"),
            navArgs.address
        )
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = StepTwoBloodTestView(
        context = requireContext(),
        state = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            DisplayMetrics().let {
                // Throws if the context is not tied to a display.
                requireContext().display!!.getRealMetrics(it)

                it.widthPixels
            }
        } else {
            DisplayMetrics().let {
                @Suppress("DEPRECATION")
                requireActivity().windowManager.defaultDisplay.getMetrics(it)

                it.widthPixels
            }
        },
        localizationManager = remoteConfig,
        address = navArgs.address,
        country = viewModel.preferences.getCountry(),
        onInputChange = {
            viewModel.nextOrderId = it

            viewModel.requestCalculate()
        },
        onPaymentSelected = {
            viewModel.selectedPaymentMethod = it
        },
        onCancel = {
            if (viewModel.selectedPaymentMethod != null) {
                // Submitting needs a chosen payment method; without one the view model shows an
                // error and submits nothing.
                viewModel.requestSubmit()
            } else {
                viewModel.showError(Strings.localize("Please select a payment method."))
            }
        },
        retryAction = {
        }
    )

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )

        ViewColors.setBackgroundColor(view, ColorPalette.ghostWhite)
        // The observer runs only while the view lifecycle is active. A null rootView is skipped
        // because of the nullable cast.
        viewModel.calculationState.observe(viewLifecycleOwner) { calculation ->
            (rootView as StepTwoBloodTestView?)?.run {
                paymentSelector.bindCouponState(
                    couponCode = calculation.couponCode,
                    errorMsg = calculation.couponWarningMsg,
                    calculate = calculation.calculate
                )
                recyclerAdapter.setItems(calculation.cartDetails)

                summaryView.valueTotalPrice.setText(
                    formatAmountInCountry(calculation.toPay, country)
                )

                // The payment methods are changed in place so that isDefault follows selected
                // before the list is bound.
                val paymentMethods = calculation.paymentMethods.apply {
                    forEach {
                        it.isDefault = it.selected
                    }
                }

                // Apple Pay methods are left out of the list shown to the user.
                paymentAdapter.setItems(
                    paymentMethods.filter {
                        !it.isApplePay
                    }
                )
            }
        }
        // Only results sent under this exact key reach this listener.
        setFragmentResultListener("open_bank_payment_blood_test") { _, bundle ->
            bundle.getInt("result_order_id_blood_test", -1).takeIf {
                it != -1
            }?.let {
                viewModel.requestBloodOrderDetailForCheckPaymentStatus(it)
            }
        }
    }

    /**
     * The view model also serves as the state source for the base fragment.
     */
    override val viewState get() = viewModel

    companion object {
        private const val DEFAULT_INDEX = 0
    }
}

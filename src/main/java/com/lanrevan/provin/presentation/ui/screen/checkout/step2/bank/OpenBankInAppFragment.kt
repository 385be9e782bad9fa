/*
 * Shows a bank payment web page inside the app and reacts to the URLs that page loads. createView
 * builds a WebContentView with three callbacks: a URL-change listener, a close action and a reload
 * action. onViewCreated loads the payment URL from the navigation arguments and publishes the
 * order id as a fragment result. Redirects back to the app ask the view model for the payment
 * status, and a SUCCESS status on either LiveData pops this screen. The fromProduct argument picks
 * between the product order path and the blood test order path.
 */
package com.lanrevan.provin.presentation.ui.screen.checkout.step2.bank

import android.content.ContentValues.TAG
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.fragment.navArgs
import com.lanrevan.provin.core.entity.BloodOrder
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVM
import com.lanrevan.provin.presentation.ui.screen.orders.detail.OrderDetailFragment
import localization.Strings
import openbank.ActionOpenBankInAppFragmentToOrderDetailFragment
import openbank.ActionOpenBankInAppFragmentToStepThreeBloodTestFragment
import openbank.OpenBankInAppFragmentArgs
import fragmentresult.FragmentResult
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.web.WebContentView

class OpenBankInAppFragment : BaseFragmentVM() {

    /**
     * The view model receives orderId, couponCode and from as parameters, read from the navigation
     * arguments when the view model is first accessed.
     */
    override val viewModel: OpenBankInAppViewModel by viewModel {
        parametersOf(
            args.orderId,
            args.couponCode,
            args.from
        )
    }

    private val args: OpenBankInAppFragmentArgs by navArgs()

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return WebContentView(
            requireContext(),
            remoteConfig,
            {
                Log.d(TAG, "onUrlChangedListener: $it ")
                it?.let { url ->
                    if (url.startsWith("provinapp://openOrderdetails/")) {
                        if (url.contains("false")) {
                            if (args.fromProduct) {
                                // The payment page is popped before navigating, so going back from
                                // the next screen skips it.
                                popBackStack()
                                navigate(
                                    ActionOpenBankInAppFragmentToOrderDetailFragment(
                                        args.orderId
                                    )
                                )
                                // This is a static property on OrderDetailFragment, set on the
                                // class rather than passed as a navigation argument.
                                OrderDetailFragment.shouldOpenPaymentDialog = true
                            } else {
                                popBackStack()
                                // The order id is passed as a String along with the payment
                                // method's name.
                                navigate(
                                    ActionOpenBankInAppFragmentToStepThreeBloodTestFragment(
                                        args.orderId.toString(),
                                        args.paymentMethod.name,
                                        false
                                    )
                                )
                            }
                        }
                    } else if (url.startsWith("provinapp://") || url.contains("provin.app/payment/")) {
                        // The payment page redirected back to the app, so the payment status is checked
                        if (args.fromProduct) {
                            // No result comes back here. The outcome arrives through orderDetail
                            // or bloodOrderDetail, which are observed in onViewCreated.
                            viewModel.checkOrderPaymentStatus()
                        } else {
                            viewModel.checkBloodOrderPaymentStatus()
                        }
                    }
                }
            },
            {
                // The second callback closes the page.
                popBackStack()
            },
            {
                // The third callback reloads the same payment URL and title. If rootView is null,
                // the safe cast makes it a no-op.
                this.let { context ->
                    (rootView as WebContentView?)?.loadPage(
                        Strings.localized("Payment"),
                        context.args.url
                    )
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (rootView as WebContentView?)?.loadPage(Strings.localized("Payment"), args.url)

        // Both branches use the request key "open_bank_payment_blood_test", and only the bundle
        // key differs. The result is set as soon as the view is created, before any payment status
        // is known.
        if (args.fromProduct) FragmentResult.setResult(
            bundleOf("result_order_id" to viewModel.orderId),
            this@OpenBankInAppFragment,
            "open_bank_payment_blood_test"
        ) else FragmentResult.setResult(
            bundleOf("result_order_id_blood_test" to viewModel.orderId),
            this@OpenBankInAppFragment,
            "open_bank_payment_blood_test"
        )

        // Only SUCCESS closes the page. Any other status keeps the web view open.
        viewModel.orderDetail.observe(viewLifecycleOwner) {
            when (it.orderStatus) {
                Order.Detail.OrderStatus.SUCCESS -> {
                    popBackStack()
                }
                else -> null
            }
        }
        // Both observers are registered whatever fromProduct is.
        viewModel.bloodOrderDetail.observe(viewLifecycleOwner) {
            when (it.orderStatus) {
                BloodOrder.Detail.OrderStatus.SUCCESS -> {
                    popBackStack()
                }
                else -> null
            }
        }

    }
}

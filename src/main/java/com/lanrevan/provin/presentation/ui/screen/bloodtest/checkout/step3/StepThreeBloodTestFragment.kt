/*
 * Final checkout step screen: it builds a CheckoutView from the navigation arguments (order id,
 * payment method, success flag) and remote config, and its one callback goes to the navigator
 * screen with the "tab_home" tab and a null second argument.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.checkout.step3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import app.checkout.ActionStepThreeBloodTestFragmentToNavigatorFragment
import app.checkout.CheckoutView
import app.checkout.StepThreeBloodTestFragmentArgs
import com.lanrevan.provin.presentation.ui.architecture.BaseFragment

class StepThreeBloodTestFragment : BaseFragment() {
    /**
     * Read lazily from the fragment's arguments when first used in createView.
     */
    private val args: StepThreeBloodTestFragmentArgs by navArgs()

    override fun createView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = CheckoutView(
            requireContext(),
            args.orderId, args.paymentMethod, args.isSuccess, remoteConfig,
            { navigate(ActionStepThreeBloodTestFragmentToNavigatorFragment("tab_home", null)) }
    )
}

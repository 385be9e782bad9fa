/*
 * Shows the paged list of blood-test orders. It measures the screen width, builds a
 * BloodOrdersView sized from that width, and feeds each PagingData from the view model into the
 * view's adapter. Tapping an order navigates to its detail screen. The view model also serves as
 * the navigation state source.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.history.historyList

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.observe
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import app.bloodtest.navigation.ActionBloodTestNavigatorFragmentToNavigatorFragment
import app.bloodtest.navigation.ActionBloodTestNavigatorFragmentToOrderBloodDetailFragment
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.state.NavigationViewModel
import app.ui.state.StateNavigationViewModel

class BloodOrdersFragment : BaseFragmentVMState() {

    override val viewModel: BloodOrdersViewModel by viewModel()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val context = requireContext()
        // On Android R and later, the width comes from the real metrics of the context's display,
        // and that display is non-null-asserted. Older versions read the activity's default
        // display.
        val widthPixels = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = DisplayMetrics()
            requireContext().display!!.getRealMetrics(metrics)
            metrics.widthPixels
        } else {
            val metrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
            metrics.widthPixels
        }

        // A tap opens the detail screen for the id of the order's first product. An order with no
        // products would make first() throw.
        return BloodOrdersView(context, remoteConfig, widthPixels, viewModel.settingRepository.getCountry(), onOrderClick = {
            navigate(ActionBloodTestNavigatorFragmentToOrderBloodDetailFragment(it.products.first().id))
        }, onRetry = {
            navigate(ActionBloodTestNavigatorFragmentToNavigatorFragment("tab_home", null))
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // submitData suspends, so each emission is handed to a coroutine. Nothing is submitted
        // while rootView is null.
        viewModel.pagedProducts.observe(viewLifecycleOwner){ pagedData ->
            viewLifecycleOwner.lifecycleScope.launch {
                (rootView as BloodOrdersView?)?.let {
                    it.recyclerAdapter.submitData(pagedData)
                }
            }
        }
    }

    override val viewState: StateNavigationViewModel
        get() = viewModel
}

/*
 * Hosts the orders list screen: it measures the screen width, builds an OrdersView wired to the
 * view model and to navigation, and keeps that view's paging adapter in step with the view model.
 * Category taps set the view model's order type and post to its events LiveData, whose observer
 * refreshes the adapter. Paging data from productsLiveData is submitted to the same adapter. After
 * the view is created, a login check either pops the screen or refreshes the list.
 */
package com.lanrevan.provin.presentation.ui.screen.orders

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import kotlinx.coroutines.launch
import presentation.navigation.ActionOrdersToNavigator
import presentation.navigation.ActionOrdersToOrderDetail
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.state.StateNavigationViewModel


class OrdersFragment : BaseFragmentVMState() {

    @Suppress("DEPRECATION")
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // API 30 and above read the real metrics from the context's display. Older versions use
        // the window manager's default display, which is deprecated, hence the suppression above.
        // Both branches yield a width in pixels for OrdersView.
        val screenWidth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = DisplayMetrics()
            requireContext().display!!.getRealMetrics(metrics)
            metrics.widthPixels
        } else {
            val metrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
            metrics.widthPixels
        }

        return OrdersView(
            context = requireContext(),
            screenWidth = screenWidth,
            localizationManager = this.remoteConfig,
            listSubCategory = this.viewModel.categories,
            country = this.viewModel.settingsRepository.getCountry(),
            onOrderClick = { order ->
                navigate(ActionOrdersToOrderDetail(order.id))
            },
            onCategoryClick = { sub ->
                this.viewModel.orderType = when (sub.name) {
                    Order.OrderType.PROCESSING.label -> Order.OrderType.PROCESSING
                    Order.OrderType.CANCELLED.label -> Order.OrderType.CANCELLED
                    Order.OrderType.DELIVERED.label -> Order.OrderType.DELIVERED
                    else -> Order.OrderType.ALL
                }
                this.viewModel.events.value = Any()
            },
            onOrdersSelected = {
                this.viewModel.addToCardAndRedirect(it)
            },
            onEmptyButtonClick = {
                navigate(ActionOrdersToNavigator(null, null))
            },
        ).also { this.rootView = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cancelling login leaves the screen, while a successful login refreshes the adapter so
        // the list is requested again.
        this.ensureUserLogin(
            onCancel = {
                this.popBackStack()
            },
            onLoggedIn = {
                (this.rootView as OrdersView?)?.recyclerAdapter?.refresh()
            }
        )

        this@OrdersFragment.viewModel.productsLiveData.observe(
            this@OrdersFragment.viewLifecycleOwner
        ) { pagingData ->
            this@OrdersFragment.viewLifecycleOwner.lifecycleScope.launch {
                (this@OrdersFragment.rootView as OrdersView?)?.let {
                    it.recyclerAdapter.submitData(pagingData)
                }
            }
        }

        this.viewModel.events.observe(this.viewLifecycleOwner) { (this.rootView as OrdersView?)?.recyclerAdapter?.refresh() }
    }

    override val viewModel: OrdersViewModel by viewModel()

    override val viewState: StateNavigationViewModel
        get() = viewModel

}

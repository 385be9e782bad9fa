/*
 * Shows the notify-me list screen: it measures the display width, builds a NotifyListView whose
 * callbacks either call NotifyListViewModel or navigate, and, once the view exists, pushes the
 * view model's list and cart count into that view.
 */
package com.lanrevan.provin.presentation.ui.screen.notifyList

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import app.ui.notify.NotifyListToNavigatorAction
import app.ui.notify.NotifyMeListView as NotifyListView
import app.ui.notify.NotifyProductToNavigatorAction
import app.ui.notify.NotifyProductToProductDetailAction
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.state.StateNavigationViewModel

class NotifyListFragment : BaseFragmentVMState() {

    /**
     * The base fragment reads screen state from this same view model instance.
     */
    override val viewState: StateNavigationViewModel get() = viewModel
    override val viewModel: NotifyListViewModel by viewModel()

    override fun onCreateRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // API 30 and above reads the context's display with getRealMetrics, and the !! throws if
        // that context has no display. Older versions use the activity's default display.
        val width = if (Build.VERSION.SDK_INT >= 30) {
            val metrics = DisplayMetrics().also { requireContext().display!!.getRealMetrics(it) }
            metrics.widthPixels
        } else {
            val metrics = DisplayMetrics().also { requireActivity().windowManager.defaultDisplay.getMetrics(it) }
            metrics.widthPixels
        }

        // Item clicks open product detail for that item's productId. The buy and cart buttons
        // navigate away, and retry reloads the whole list.
        return NotifyListView(
            context = requireContext(),
            width = width,
            languageManager = remoteConfig,
            listenerNotifyMeBtn = { viewModel.requestNotifyMe(it) },
            listenerClickView = { notify ->
                navigate(
                    NotifyProductToProductDetailAction(
                        productId = notify.productId,
                        originFrom = Origin.FromType.PROVIN,
                        idOrigin = -1,
                        from = Analytics.From.NotifyList
                    )
                )
            },
            listenerBuyBtn = { navigate(NotifyProductToNavigatorAction(null, null)) },
            listenerCartBtn = { navigate(NotifyListToNavigatorAction("tab_cart", null)) },
            listenerRetry = { viewModel.requestNotifyMeList() },
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are attached only after the view exists and are tied to viewLifecycleOwner, so
        // they stop when the view is destroyed.
        subscribeUiChanges()
    }

    private fun subscribeUiChanges() {
        // The nullable cast means an update that arrives while rootView is null is skipped instead
        // of throwing.
        viewModel.notifyListLive.observe(viewLifecycleOwner, {
            (rootView as NotifyListView?)?.recyclerAdapter?.setItems(it)
        })
        viewModel.cartCount.observe(viewLifecycleOwner, { count -> (rootView as NotifyListView?)?.cartButton?.setCount(count) })
    }
}

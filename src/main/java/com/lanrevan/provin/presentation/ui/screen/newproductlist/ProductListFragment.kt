/*
 * Base fragment for product list screens. It builds a ProductListView that is sized to the screen
 * width and wired to the view model's cart, notify-me and list features, and it keeps the results
 * count label current. Subclasses supply the initial filter and sort, the analytics source, cart
 * refreshing and product detail navigation. The nested Default class also feeds paging data and
 * price events into the view. The add-to-list, filter and sort dialogs are held in nullable
 * fields, so each show method opens a dialog only when none is held; the fields are cleared when a
 * sheet is dismissed and when the view is cleaned up.
 */
package com.lanrevan.provin.presentation.ui.screen.newproductlist

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.lanrevan.provin.core.entity.Category
import com.lanrevan.provin.core.entity.FilterAndSort
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import com.lanrevan.provin.presentation.ui.screen.list.add.AddIntoListBottomSheetDialogFragment
import com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.FilterSortViewModel
import com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.filter.FilterDialog
import com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.sort.SortDialog
import com.lanrevan.provin.presentation.ui.screen.nutritionist.NutritionistFragment
import config.sync.ConfigManager
import kotlinx.coroutines.launch
import localization.Strings
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.ui.state.StateNavigationViewModel
import utils.StringUtils

abstract class ProductListFragment : BaseFragmentVMState() {

    /**
     * The Koin delegate resolves lazily, so getFilterAndSort() is called on the first access of
     * viewModel, and subclasses must be able to answer by then.
     */
    override val viewModel: ProductListViewModel by viewModel { parametersOf(getFilterAndSort()) }

    // The upper bound of the price filter comes from the configuration, falling back to "100"
    val filterSortViewModel: FilterSortViewModel by viewModel {
        val configHelper = ConfigManager.getInstance()
        val conf = configHelper.conf
        // When the config is missing or holds an invalid value, "100" is written back to the
        // config as well as being used here.
        var maximumPriceValue = "100"
        if (conf != null) {
            val configValue = conf.getValue("maximum.value.priceFilter")
            if (StringUtils.isValid(configValue)) {
                maximumPriceValue = configValue
            } else {
                configHelper.putValue("maximum.value.priceFilter", "100")
            }
        } else {
            configHelper.putValue("maximum.value.priceFilter", "100")
        }
        parametersOf(maximumPriceValue.toDouble())
    }


    abstract fun getFilterAndSort(): FilterAndSort

    abstract fun refreshCart()

    abstract fun getAnalyticsSource(): Analytics.From

    /**
     * This value is read when paging data is submitted in Default, so a subclass that changes it
     * before data arrives changes the progress colour passed as pbValue.
     */
    var accentColor = Color.parseColor("#FE9920")

    abstract fun openProductDetails(product: Product)

    /**
     * A non-null field means that dialog is currently shown; onSheetDismissed and
     * onDestroyViewCleanup reset the fields to null.
     */
    private var addToListDialog: AddIntoListBottomSheetDialogFragment? = null
    private var filterDialog: FilterDialog? = null
    private var sortDialog: SortDialog? = null

    override fun onCreateRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ProductListView {
        return ProductListView(
            context = requireContext(),
            screenWidth = when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                true -> {
                    val displayMetrics =
                        DisplayMetrics()
                    requireContext().display!!.getRealMetrics(
                        displayMetrics
                    )
                    displayMetrics.widthPixels
                }
                false -> DisplayMetrics().apply {
                    requireActivity().windowManager.defaultDisplay.getMetrics(this)
                }.widthPixels
            },
            country = viewModel.settingRepository.getCountry()!!,
            onFilterClick = ::showFilterDialog,
            onSortClick = ::showSortDialog,
            onProductClick = ::openProductDetails,
            getQuantity = { id ->
                viewModel.cartManager.countOf(id)
            },
            isSubscribed = { productId ->
                viewModel.notifyManager.getFlag(productId) == true
            },
            onAddProductToCart = { product ->
                iterateProduct(product, null)
            },
            onRemoveFromCart = { product ->
                deteriorateProduct(product, null)
            },
            onBarcodeScannerClick = { showInfo(Strings.getDefaultMessage()) },
            nutritionist = this is NutritionistFragment,
            onAddToList = { product ->
                ensureUserLogin(onLoggedIn = { showAddToListDialog(product) })
            },
            onRequestNotifyMe = { productId, isSubscribed ->
                ensureUserLogin(
                    onCancel = { popBackStack() },
                    onLoggedIn = { viewModel.requestNotifyMe(productId, isSubscribed) }
                )
            }
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to the view lifecycle and returns early if the root view is not yet
        // a ProductListView.
        viewModel.productCountLiveData.observe(viewLifecycleOwner) { count ->
            val rootView = (rootView as? ProductListView) ?: return@observe
            rootView.resultsView.text = "${count} ${Strings.getString("Results")}"
        }
    }

    /**
     * This is final, so every subclass resets all four dialog fields and the next tap creates a
     * fresh dialog.
     */
    final override fun onSheetDismissed() {
        loginDialog = null
        addToListDialog = null
        sortDialog = null
        filterDialog = null
    }

    override fun onDestroyViewCleanup() {
        val nrView = rootView as? ProductListView
        if (nrView != null) {
            // Each dispose callback registered by the adapter runs once here, before the dialogs
            // are dismissed.
            for (dispose in nrView.recyclerAdapter.disposeFunctions.value.values) {
                dispose.invoke()
            }
        }
        sortDialog?.dismiss()
        sortDialog = null
        filterDialog?.dismiss()
        filterDialog = null
    }

    override val viewState: StateNavigationViewModel get() = viewModel

    /**
     * This variant renders paged products and shows the free-shipping prompt on each price event.
     */
    abstract class Default : ProductListFragment() {

        override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?,
        ) {
            super.onViewCreated(view, savedInstanceState)

            this.viewModel.productsLiveData.observe(viewLifecycleOwner) { pagingData ->
                viewLifecycleOwner.lifecycleScope.launch {
                    (rootView as? ProductListView)?.submitPagingData(
                        pagingData = pagingData,
                        pbValue =
                            accentColor,
                    )
                }
            }
            viewModel.priceEvent.observe(viewLifecycleOwner) {
                showUnlockFreeShipping(it)
            }
        }
    }

    /**
     * The order is: view model update with the subclass's analytics source, then a cart change
     * notification, then the subclass's cart refresh.
     */
    fun iterateProduct(product: Product, category: Category? = null) {
        val from = getAnalyticsSource()
        viewModel.iterateProduct(product = product, category = category, fromPage = from)
        viewModel.cartManager.notifyCartChanged()
        refreshCart()
    }

    fun deteriorateProduct(product: Product, category: Category?) {
        viewModel.deteriorateProduct(product = product)
        viewModel.cartManager.notifyCartChanged()
        refreshCart()
        // Removal is always tracked with Analytics.From.CartTab, whatever getAnalyticsSource
        // returns.
        analytics.cartTracker.trackRemoveFromCart(
            product.id,
            product.name,
            product.defaultSku,
            product.brand,
            category,
            null,
            Analytics.From.CartTab
        )
    }

    fun showAddToListDialog(product: Product) {
        if (addToListDialog == null) {
            AddIntoListBottomSheetDialogFragment().run {
                skuId = product.defaultSku.id
                productId = product.id
                // The added callback does nothing, so adding a product to a list causes no change
                // on this screen.
                addedListener = { _ -> }
                // The field is set before show, so a second tap before dismissal finds it non-null
                // and opens nothing.
                addToListDialog = this
                show(this@ProductListFragment.childFragmentManager, null)
            }
        }
    }

    fun showFilterDialog() {
        if (filterDialog == null) {
            FilterDialog().run {
                filterDialog = this
                show(this@ProductListFragment.childFragmentManager, null)
            }
        }
    }

    fun showSortDialog() {
        if (sortDialog == null) {
            SortDialog().run {
                sortDialog = this
                show(this@ProductListFragment.childFragmentManager, null)
            }
        }
    }
}

/*
 * Shows a paged product list and wires the list's callbacks to filter, sort and favorite dialogs,
 * the shared cart manager and analytics. Fragment arguments are read in onCreate, and the base
 * filter read there is passed to the view model when the lazy delegate first creates it. The root
 * view is built from those arguments and the current screen width. Once the view exists, paging
 * data from the view model goes into the view's recycler adapter, and the adapter's load states
 * switch the view between list, loading, empty and error screens.
 */
package com.lanrevan.provin.presentation.ui.screen.productlist

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.paging.LoadState
import com.lanrevan.nzcodebase.extenstions.simpleClassName
import com.lanrevan.provin.core.entity.FilterAndSort
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.common.paging.PagingExceptions
import com.lanrevan.provin.presentation.ui.screen.productdetail.favorite.AddFavoriteListDialog
import com.lanrevan.provin.presentation.ui.screen.productlist.filter.FilterDialog
import com.lanrevan.provin.presentation.ui.screen.productlist.filter.SortDialog
import db.Colors
import localization.Strings as LocalizedStrings
import eb.BaseViewModel
import eb.TimeSlotAdapter
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

class ProductListFragment: TimeSlotAdapter<ProductListView>() {
    var productClickListener: ((Product) -> Unit)? = null
    var quantityChangeListener: ((Int) -> Unit)? = null
    /**
     * Set only in onCreate, and required before the view model is first touched, because the lazy
     * factory passes it as the Koin parameter. If the fragment has no arguments it stays unset,
     * and reaching viewModel throws UninitializedPropertyAccessException.
     */
    private lateinit var baseFilter: FilterAndSort
    private var hasTabBarPadding: Boolean = false
    private var backgroundColor: Int? = null
    /**
     * Passed to the view as its filter display value and forwarded unchanged to FilterDialog under
     * ARG_HIDE_FILTER.
     */
    private var hideFilter: String? = null
    private var showFilterMenu: Boolean? = null
    private var showDividerFilter: Boolean? = null
    /**
     * Each dialog field is non-null only while its dialog is open, so a second click cannot stack
     * another copy. Each dismiss listener sets its field back to null.
     */
    private var filterDialog: FilterDialog? = null
    private var sortDialog: SortDialog? = null
    private var favoriteListDialog: AddFavoriteListDialog? = null
    override val baseViewModel: BaseViewModel
        get() = viewModel

    /**
     * The view model is owned by the parent fragment, so it is shared with that parent and its
     * other children. It is built once with whatever baseFilter holds at first access, and later
     * changes to baseFilter do not reach it.
     */
    private val viewModelDelegate = lazy {
        requireParentFragment().getViewModel<ProductListViewModel> { parametersOf(baseFilter) }
    }
    private val viewModel by viewModelDelegate

    /**
     * Used only for the add-to-cart analytics event. Removal always logs Analytics.From.CartTab.
     */
    private var from: Analytics.From = Analytics.From.ProductDetails

    override fun onCreateRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The width comes from the real display metrics on API 30 and above, and from the
        // activity's default display below that.
        val displayMetrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requireContext().display!!.getRealMetrics(displayMetrics)
        } else {
            @Suppress("DEPRECATION")
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        }
        return ProductListView(
            context = requireContext(),
            screenWidth = displayMetrics.widthPixels,
            backgroundColor = backgroundColor ?: Colors.background.getColor(requireContext()),
            filterDisplayValue = hideFilter,
            hasPadding = hasTabBarPadding,
            showFilterMenu = showFilterMenu ?: false,
            onBackButtonClicked = {
                if (filterDialog == null) {
                    // The filter dialog receives the base filter and hideFilter, while the sort
                    // dialog receives only the base filter. Both results go through
                    // applyFilterAndSort.
                    val dialog = FilterDialog()
                    dialog.arguments = Bundle().apply {
                        putParcelable(ARG_BASE_FILTER, baseFilter)
                        putString(ARG_HIDE_FILTER, hideFilter)
                    }
                    dialog.filterCallback = { viewModel.applyFilterAndSort(it) }
                    dialog.setOnDismissListener { filterDialog = null }
                    filterDialog = dialog
                    filterDialog?.show(childFragmentManager, null)
                }
            },
            onActionMenuClick = {
                if (sortDialog == null) {
                    val dialog = SortDialog()
                    dialog.arguments = Bundle().apply {
                        putParcelable(ARG_BASE_FILTER, baseFilter)
                    }
                    dialog.filterCallback = { viewModel.applyFilterAndSort(it) }
                    dialog.setOnDismissListener { sortDialog = null }
                    sortDialog = dialog
                    sortDialog?.show(childFragmentManager, null)
                }
            },
            onItemClicked = { productClickListener?.invoke(it) },
            onAddToWishList = { sku -> viewModel.cartManager.quantityOf(sku) },
            onAddToCart = { quantity, product ->
                viewModel.calculateOrigin()
                viewModel.viewModelScope.launch(viewModel.coroutineDispatcher) {
                    // The cart update runs in viewModelScope on the view model's dispatcher, so it
                    // outlives this view. The total below is computed without waiting for it, by
                    // adding to the current count: with 3 items in the cart and quantity 2, the
                    // listener gets 5.
                    viewModel.cartManager.iterateProduct(quantity, product)
                }
                val totalCartCount = quantity + viewModel.cartManager.totalQuantity()
                quantityChangeListener?.invoke(totalCartCount)
                getAnalytics().cartEvents.logAddToCart(product.getId(), product.getSku().getId(), from)
            },
            onDeleteClicked = { quantity, product ->
                viewModel.calculateOrigin()
                viewModel.viewModelScope.launch(viewModel.coroutineDispatcher) {
                    // This mirrors the add path with subtraction: with 5 items in the cart and
                    // quantity 1, the listener gets 4 before the launched removal finishes.
                    viewModel.cartManager.deteriorateProduct(quantity, product)
                }
                val totalCartCount = viewModel.cartManager.totalQuantity() - quantity
                quantityChangeListener?.invoke(totalCartCount)
                getAnalytics().cartEvents.logRemoveFromCart(product.getId(), product.getSku().getId(), Analytics.From.CartTab)
            },
            showAddIcon = showDividerFilter ?: false,
            onClickOutOfStockDialog = {
                showMessage(LocalizedStrings.outOfStockMessage())
            },
            onToggleFavorite = { product ->
                requireLogin({  },{
                     // The dialog is created only through the second callback given to
                     // requireLogin. It is reused while the field is non-null. Unlike the filter
                     // and sort dialogs, it is shown on parentFragmentManager.
                     if (favoriteListDialog == null) {
                        favoriteListDialog = AddFavoriteListDialog(product.getId(), product.getId())  { }
                    }
                    favoriteListDialog?.show(parentFragmentManager, null)
                    favoriteListDialog?.setOnDismissListener {
                        favoriteListDialog = null
                    }
                })

            }
        )
    }

    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // A missing or non-parcelable filter fails fast here, before any view or view model is
            // created.
            baseFilter = getParcelable(ARG_BASE_FILTER) ?: throw IllegalArgumentException("FilterAndSort is null or not parcelable!")
            hasTabBarPadding = getBoolean(ARG_HAVE_PADDING_FROM_TAB_BAR)
            // An unparseable color string throws here. A missing color leaves the
            // Colors.background fallback in place.
            backgroundColor = getString(ARG_HAVE_BACKGROUND_COLOR)?.let { Color.parseColor(it) }
            hideFilter = getString(ARG_HIDE_FILTER)
            // getBoolean yields false for an absent key, so both flags are non-null whenever
            // arguments exist. The ?: false in onCreateRootView covers the case where there are no
            // arguments at all.
            showFilterMenu = getBoolean(ARG_SHOW_FILTER_MENU)
            showDividerFilter = getBoolean(ARG_SHOW_DIVIDER_FILTER)
            // Falls back to ProductDetails when the caller gives no source page.
            from = getParcelable(ARG_FROM) ?: Analytics.From.ProductDetails

        }
    }

    override fun onDestroy() {
            super.onDestroy()
            // Closes a filter dialog that is still open when the fragment itself is destroyed.
            filterDialog?.dismiss()
        }

    override fun onDestroyRootView() {
        // Drops the outside click handler along with the root view, so a product click cannot
        // reach it afterwards.
        productClickListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.products.observe(viewLifecycleOwner) {
            // submitData suspends, so it runs in the view lifecycle's scope and is cancelled when
            // the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                mainView?.recyclerAdapter?.submitData(it)
            }
        }

        // Any emission forces the adapter to reload from the first page, whatever the emitted
        // value is.
        viewModel.pageTrigger.observe(viewLifecycleOwner) {
            mainView?.recyclerAdapter?.refresh()
        }

        mainView?.recyclerAdapter?.apply {
            addLoadStateListener { loadState ->
                Log.d(simpleClassName, loadState.toString())
                // This check comes before the source refresh state. A finished refresh with zero
                // items shows the empty state, even though source.refresh would otherwise select
                // the list branch.
                if (loadState.refresh is LoadState.NotLoading && itemCount == 0) {
                    mainView?.showEmptyState()
                } else when (loadState.source.refresh) {
                    is LoadState.Loading -> mainView?.apply {
                        // While the source refreshes, only the loading view stays visible. The
                        // NotLoading branch reverses this and shows the list.
                        recyclerView.visibility = View.GONE
                        loadingView.visibility = View.VISIBLE
                        emptyStateView.visibility = View.GONE
                    }

                    is LoadState.NotLoading -> mainView?.apply {
                        recyclerView.visibility = View.VISIBLE
                        loadingView.visibility = View.GONE
                        emptyStateView.visibility = View.GONE
                    }

                    is LoadState.Error -> {
                        // The append error takes precedence over the prepend error, then the refresh error
                        val errorState =
                            loadState.source.append as? LoadState.Error
                                ?: loadState.source.prepend as? LoadState.Error
                                ?: loadState.source.refresh as? LoadState.Error
                        // Because source.refresh is an Error in this branch, the chain above
                        // always finds an error state.
                        val throwable = errorState?.error

                        // Only an ApiErrorException shows its own message, falling back to the
                        // default text when that message is null. Any other error shows the
                        // network error.
                        errorState?.error?.takeIf { it is PagingExceptions.ApiErrorException }
                          ?.let {
                           mainView?.showApiError((throwable as PagingExceptions.ApiErrorException).errorMessage ?:
                               LocalizedStrings.defaultErrorMessage())
                            // The let block ends with Unit, which is non-null, so the elvis branch
                            // with the network error runs only when the error is not an
                            // ApiErrorException.
                            return@let
                        } ?:  mainView?.showNetworkError()
                    }
                }
            }
        }

    }

    /**
     * These keys are shared by onCreate and the dialog argument bundles. ARG_BASE_FILTER and
     * ARG_HIDE_FILTER are reused so each dialog reads the same filter the list started with.
     */
    companion object {
        private const val ARG_BASE_FILTER = "arg_base_filter"
        private const val ARG_HAVE_PADDING_FROM_TAB_BAR = "arg_have_padding_from_tab_bar"
        private const val ARG_HAVE_BACKGROUND_COLOR = "arg_have_background_color"
        private const val ARG_HIDE_FILTER = "arg_hide_filter"
        private const val ARG_SHOW_FILTER_MENU = "arg_show_filter_menu"
        private const val ARG_SHOW_DIVIDER_FILTER = "arg_show_divider_filter"
        /**
         * Holds a parcelable Analytics.From, unlike the other keys, which hold strings, booleans
         * or the filter.
         */
        private const val ARG_FROM = "from_page"
    }

}

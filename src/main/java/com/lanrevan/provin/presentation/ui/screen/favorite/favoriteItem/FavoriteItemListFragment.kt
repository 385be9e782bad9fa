/*
 * Shows the items of one favorite list as a paged list, with single-item cart actions and bulk add
 * or delete of selected items. The view is built with the screen width, the list's title and
 * selectable flag, and a long run of callbacks. Those callbacks send work to the view model,
 * analytics, navigation, share intents and two dialogs. The item-click callback fills
 * `selectedSkus`, the bulk callbacks read it, and it is cleared when a removal result arrives.
 * `onViewCreated` wires view-model LiveData into the adapter and maps paging load states to empty,
 * loading, content or error views.
 */
package com.lanrevan.provin.presentation.ui.screen.favorite.favoriteItem

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.paging.LoadState.Error
import androidx.paging.LoadState.Loading
import androidx.paging.LoadState.NotLoading
import com.lanrevan.nzcodebase.extenstions.TAG
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.presentation.ui.common.paging.PagingExceptions
import com.lanrevan.provin.presentation.ui.screen.addresses.sub.RemoveDialog
import com.lanrevan.provin.presentation.ui.screen.favorite.FavoriteListFragment
import dialog.FavoriteOptionsDialog
import kotlinx.coroutines.launch
import localization.Strings as LocalizedStrings
import navigation.AddToCartAction
import navigation.FavoriteItemListArgs
import navigation.MainAction
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import shop.ShopFragment

class FavoriteItemListFragment : ShopFragment() {

    /**
     * The view model is keyed by the favorite list id from the navigation arguments, which are
     * read only on first access, so the arguments must be present before the view model is
     * touched.
     */
    override val viewModel: FavoriteItemListViewModel by viewModel {
        parametersOf(navArgsLazy.favorite.id)
    }
    private val navArgsLazy by navArgs<FavoriteItemListArgs>()
    private var optionsDialog: FavoriteOptionsDialog? = null
    private var removeDialog: RemoveDialog? = null
    /**
     * Holds the items picked in selection mode. It is passed on as a `toList()` copy so later
     * changes do not alter a list already handed to the view model; it is emptied when
     * `removeItemResult` fires.
     */
    private val selectedSkus = mutableListOf<Product.Sku>()
    override fun onCreateRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FavoriteItemListView {
        // The callbacks are matched to the view's constructor by position, so reordering them
        // silently changes which action each UI event runs.
        return FavoriteItemListView(
            requireContext(),
            if (Build.VERSION.SDK_INT >= 30) {
                val windowMetrics = requireContext().display!!
                val displayMetrics = DisplayMetrics()
                windowMetrics.getRealMetrics(displayMetrics)
                displayMetrics.widthPixels
            } else {
                val displayMetrics = DisplayMetrics()
                requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
                displayMetrics.widthPixels
            },
            navArgsLazy.favorite.title,
            navArgsLazy.favorite.isSelectable,
            localizationManager,
            {
                // The null check keeps a second options dialog from opening while one is showing;
                // the dismiss listener below clears the field so the next tap can open a new one.
                if (optionsDialog == null) {
                    val dialog = FavoriteOptionsDialog(
                        requireContext(),
                        this,
                        localizationManager,
                        true,
                        navArgsLazy.favorite,
                        {
                            // Deleting the whole list is only requested here; the screen leaves
                            // when `listRemoveResult` emits and pops the back stack.
                            analyticsManager.favoriteList.listAction(
                                it.id,
                                Analytics.Action.REMOVE
                            )
                            viewModel.requestListRemove(navArgsLazy.favorite.id)
                        },
                        {
                            viewModel.requestItems()
                        },
                        {
                            // Closes the dialog before switching the list view into or out of
                            // multi-select mode.
                            optionsDialog?.dismiss()
                            (rootView as FavoriteItemListView?)?.toggleSelectionMode()
                        },
                        {
                            analyticsManager.favoriteList
                                .share(it.id)
                            val context = requireContext()
                            val previous = it.title

                            // The shared text is built from the list id and the current user's
                            // title; the chooser is titled with the list's title.
                            val msg = FavoriteListFragment.buildShareMessage(
                                it.id,
                                viewModel.user.value?.title
                            )

                            val shareIntent = Intent()
                            shareIntent.action = Intent.ACTION_SEND
                            shareIntent.putExtra(Intent.EXTRA_TEXT, msg)
                            shareIntent.type = "text/plain"
                            context.startActivity(
                                Intent.createChooser(
                                    shareIntent,
                                    previous
                                )
                            )
                            optionsDialog?.dismiss()
                        },
                        { listName ->
                            (rootView as FavoriteItemListView?)?.let {
                                // The dialog passes the new list name, which is shown in the
                                // toolbar directly without reloading.
                                it.toolbar.title = listName
                            }
                        },
                    )
                    dialog.setOnDismissListener {
                        optionsDialog = null
                    }
                    optionsDialog = dialog
                    optionsDialog?.show()
                }
            },
            {
                // Outside selection mode a click opens the product, otherwise it toggles the selection
                val view = rootView as FavoriteItemListView?
                if (view != null && !view.recyclerAdapter.isSelecting) {
                    // An item whose product id is null does nothing when tapped outside selection
                    // mode.
                    it.id?.let { productId ->
                        navigate(
                            AddToCartAction(
                                productId,
                                Origin.FromType.LIST,
                                navArgsLazy.favorite.id
                            )
                        )
                    }
                } else if (it.isSelected) {
                    // `isSelected` on the item already holds its new state when this runs, so it
                    // decides whether the item joins or leaves `selectedSkus`.
                    selectedSkus.add(it)
                } else {
                    selectedSkus.remove(it)
                }
            },
            {
                // Looks up the cart entry for an item from the view model's cart manager.
                viewModel.cartManager.getItem(it)
            },
            { position, sku ->
                viewModel.addToCart(position, sku, 0)
                // A null product id is logged as -1 so the analytics event is still sent.
                analyticsManager.cart.add(
                    sku.id ?: -1,
                    sku.skuId,
                    Analytics.From.Favorite.value
                )
            },
            { position, sku ->
                viewModel.deteriorateProduct(position, sku)
                analyticsManager.cart.remove(
                    sku.id ?: -1,
                    sku.skuId,
                    Analytics.From.Favorite.value
                )
            },
            {
                contactSupport(LocalizedStrings.supportContact())
            },
            {
                viewModel.requestItems()
            },
            {
                // The partial add-to-cart event is logged before the emptiness check, so a tap
                // with nothing selected is still recorded with a count of 0.
                analyticsManager.favoriteList.addToCart(
                    navArgsLazy.favorite.id,
                    selectedSkus.size,
                    Analytics.Action.PARTIAL
                )

                if (selectedSkus.isEmpty()) {
                    showMessage(LocalizedStrings.translate("Please select at least an option"))
                } else {
                    // Passes a snapshot of the selection so the view model's list is unaffected by
                    // later selection changes.
                    viewModel.addItemsAddToCard(selectedSkus.toList())
                }
            },
            {
                if (selectedSkus.isEmpty()) {
                    showMessage(LocalizedStrings.translate("Please select at least an option"))
                } else {
                    // As with the options dialog, the field guards against stacking delete dialogs
                    // and is reset on dismiss.
                    if (removeDialog == null) {
                        removeDialog =
                            RemoveDialog(
                                context = requireContext(),
                                localizationManager = localizationManager,
                                title = LocalizedStrings.translate("Delete Items Select?"),
                                description = LocalizedStrings.translate("Are you sure you want to delete your items select?"),
                                onRemove = {
                                    removeDialog?.dismiss()
                                    viewModel.removeItem(
                                        selectedSkus.toList(),
                                        navArgsLazy.favorite.id
                                    )
                                },
                            ).apply {
                                setOnDismissListener {
                                    removeDialog = null
                                }
                            }
                        removeDialog?.show()
                    }
                }
            },
            {
                // Opens the main destination on the cart tab.
                navigate(MainAction("tab_cart", null))
            },
            {
                analyticsManager.favoriteList
                    .share(navArgsLazy.favorite.id)
                val context = requireContext()
                // Same share flow as the options dialog, driven by the navigation arguments
                // instead of the dialog's list object.
                val previous = navArgsLazy.favorite.title
                val msg = FavoriteListFragment.buildShareMessage(
                    navArgsLazy.favorite.id,
                    viewModel.user.value?.title
                )
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(Intent.EXTRA_TEXT, msg)
                shareIntent.type = "text/plain"
                context.startActivity(Intent.createChooser(shareIntent, previous))
            },
            {
                // Opens the main destination with neither a tab nor a second value.
                navigate(MainAction(null, null))
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // `submitData` suspends, so each new `PagingData` is submitted in a coroutine tied to the
        // view lifecycle; a newer submission replaces the one before it.
        viewModel.skus.observe(viewLifecycleOwner) { pagingData ->
            viewLifecycleOwner.lifecycleScope.launch {
                (rootView as FavoriteItemListView?)
                    ?.recyclerAdapter
                    ?.submitData(pagingData)
            }
        }

        // A count change rebinds every row so the per-item cart quantities redraw.
        viewModel.countUpdates.observe(viewLifecycleOwner) {
            (rootView as FavoriteItemListView?)
                ?.recyclerAdapter
                ?.notifyDataSetChanged()
        }

        // After a delete, the selection is emptied and the pager reloads so the removed items
        // disappear.
        viewModel.removeItemResult.observe(viewLifecycleOwner) {
            selectedSkus.clear()
            (rootView as FavoriteItemListView?)
                ?.recyclerAdapter
                ?.refresh()
        }

        viewModel.listRemoveResult.observe(viewLifecycleOwner) {
            findNavController().popBackStack()
        }

        // The parent must be a `FavoriteListFragment`; any other host makes this cast throw.
        viewModel.cartCount.observe(viewLifecycleOwner) {
            (requireParentFragment() as FavoriteListFragment)
                .onItemChange(it)
        }

        (rootView as FavoriteItemListView?)
            ?.recyclerAdapter
            ?.let { canAccess ->
                canAccess.addLoadStateListener {
                    Log.d(canAccess.TAG, it.toString())
                    // Empty is decided from the combined refresh state and the item count. For
                    // example, a finished refresh with 0 items shows empty, while one with 5 items
                    // falls through to the source refresh and shows content.
                    if (it.refresh is NotLoading && canAccess.itemCount == 0) {
                        (rootView as FavoriteItemListView?)?.showEmpty()
                    } else {
                        val source = it.source
                        when (source.refresh) {
                            is Loading -> (rootView as FavoriteItemListView?)?.showLoading()
                            is NotLoading -> (rootView as FavoriteItemListView?)?.showContent()
                            is Error -> {
                                // On a refresh error, the message comes from the refresh error,
                                // falling back to the append or prepend error.
                                val refreshErrorState = (source.refresh as? Error)
                                    ?.error ?: (source.append as? Error)
                                    ?.error ?: (source.prepend as? Error)
                                    ?.error
                                // Only an `ApiErrorException` shows a server message, using the
                                // default error text when the message is null; any other failure,
                                // including no error found, shows the network error.
                                if (refreshErrorState is PagingExceptions.ApiErrorException) (rootView as FavoriteItemListView?)?.showApiError(
                                    refreshErrorState.errorMessage ?: LocalizedStrings.defaultError()
                                ) else (rootView as FavoriteItemListView?)?.showNetworkError()
                            }
                        }
                    }
                }
            }

    }
}

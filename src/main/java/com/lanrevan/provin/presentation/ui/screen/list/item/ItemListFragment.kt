/*
 * Shows the products of one favorite list, whose id, name and ownership come from the navigation
 * arguments, using an ItemListView driven by an ItemListViewModel created for that list id.
 * onCreateRootView builds the view and hands it callbacks that open the options, confirm and
 * rename dialogs, navigate, share, record analytics and forward cart actions to the view model.
 * onViewCreated then observes the view model's LiveData to fill the adapter, update the cart badge
 * and show toasts. In selection mode, chosen skus collect in a list held by the fragment, which
 * the add-selected and remove-selected actions read. A non-null dialog field marks that dialog as
 * already built, so repeated taps do not stack copies.
 */
package com.lanrevan.provin.presentation.ui.screen.list.item

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import com.lanrevan.provin.presentation.ui.screen.list.FavoriteListFragment
import com.lanrevan.provin.presentation.ui.screen.list.edit.EditNameListBottomSheetDialogFragment
import dialog.DeleteAddressDialog
import app.ui.editname.NameSelectionListener
import app.itemlist.nav.ActionItemListToNavigator
import app.itemlist.nav.ActionItemListToProductDetail
import app.itemlist.nav.FavoriteRefreshObserver
import app.itemlist.nav.ItemDialogClearListener
import app.itemlist.nav.ItemDialogDismissListener
import app.itemlist.nav.ItemDialogResetListener
import app.itemlist.nav.ItemListFragmentArgs
import app.itemlist.nav.RecyclerRefreshObserver
import kotlinx.coroutines.launch
import localization.Strings.getDefaultMessage
import localization.translate
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import fragmentresult.FragmentResult
import app.common.ShareHelper
import app.favorite.FavoriteOptionsSheet
import app.ui.state.StateNavigationViewModel
import app.ui.card.ActionBar

class ItemListFragment() : BaseFragmentVMState(), NameSelectionListener {

    /**
     * The Koin view model receives the list id as its parameter. Because args is a lazy navArgs
     * delegate, reading viewModel pulls the arguments, so it must not happen before the fragment's
     * arguments are attached.
     */
    override val viewModel: ItemListViewModel by viewModel { parametersOf(args.favorite.id) }
    override val viewState: StateNavigationViewModel
        get() = viewModel

    /**
     * Skus ticked while the adapter is in radio (selection) mode. onItemClick adds and removes
     * entries, and the add-available action empties the list after handing over a copy.
     */
    private val selectedSkus = arrayListOf<Product.Sku>()
    private val args by navArgs<ItemListFragmentArgs>()

    /**
     * Each dialog is built only while its field is null, so a second tap does nothing until the
     * field is reset. onDestroy resets both fields.
     */
    var confirmDialog: DeleteAddressDialog? = null
    var optionsDialog: FavoriteOptionsSheet? = null
    private var editNameDialog: EditNameListBottomSheetDialogFragment? = null

    /**
     * Clearing editNameDialog lets the next rename tap build a fresh sheet instead of being
     * blocked by the null check.
     */
    override fun onSheetDismissed() {
        loginDialog = null
        editNameDialog = null
    }

    /**
     * The cast assumes the view's action bar is a DetailActionBar and throws if it is any other
     * kind. The whole update is skipped when there is no root view.
     */
    override fun onNameSelected(newName: String) {
        (rootView as ItemListView?)?.apply {
            (actionBar as ActionBar.DetailActionBar).setTitle(newName)
        }
        // After a rename, the options sheet still shows the old name, so it is closed if it is
        // open.
        optionsDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }

        // Publishes a flag under this key so that whatever listens for the key can reload the
        // favorite lists with the new name.
        val keyResult = "refresh_favorite_list"
        val data = bundleOf("result_to_refresh" to true)
        FragmentResult.set(data, this, keyResult)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each emission is submitted inside the view lifecycle's coroutine scope, so the
        // submission is cancelled when the view is destroyed. The safe cast skips the update when
        // no root view exists.
        viewModel.skusLiveData.observe(viewLifecycleOwner) { data ->
            viewLifecycleOwner.lifecycleScope.launch {
                (rootView as ItemListView?)?.run { recyclerAdapter.submitData(data) }
            }
        }

        // Item removals and whole-list removals are handled by observer objects that receive this
        // fragment, rather than by inline lambdas.
        viewModel.removeEvent.observe(viewLifecycleOwner, RecyclerRefreshObserver(this))
        viewModel.listRemoveEvent.observe(viewLifecycleOwner, FavoriteRefreshObserver(this))

        viewModel.cartCount.observe(viewLifecycleOwner) { count ->
            (rootView as ItemListView?)?.cartActionItem?.setCount(count)
        }
        // true means none of the requested items could be added, which gives an error toast. false
        // gives a confirmation toast.
        viewModel.soldOutEvent.observe(viewLifecycleOwner) { isNotAvailable ->
            if (isNotAvailable) {
                toastManager.showError("Not item was available to add".translate())
            } else {
                toastManager.showInfo("Items added to cart.".translate())
            }
        }

    }

    /**
     * The screen width is passed to ItemListView, presumably for sizing items. API 30 and above
     * read the context's display with getRealMetrics. Older versions use the activity's deprecated
     * defaultDisplay. getCountry() is asserted non-null and throws if no country is stored.
     */
    override fun onCreateRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // Screen width in pixels
        val deviceWidth = if (Build.VERSION.SDK_INT >= 30) {
            val metrics = DisplayMetrics()
            requireContext().display!!.getRealMetrics(metrics)
            metrics.widthPixels
        } else {
            val metrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
            metrics.widthPixels
        }
        return ItemListView(
            context,
            deviceWidth,
            viewModel.settingRepository.getCountry()!!,
            args.favorite.name,
            args.favorite.isMine,
            remoteConfig,
            onFavoriteSettingClick = {
                if (optionsDialog == null) {
                    // The options sheet is built only when none exists. Its dismiss listener
                    // receives this fragment, and onDestroy also releases it.
                    optionsDialog = FavoriteOptionsSheet(
                        requireContext(),
                        true,
                        args.favorite,
                        onRemoveListClickListener = {
                            if (confirmDialog == null) {
                                // The message is put together from translated pieces and the list
                                // name. For a list named Groceries it reads "Are you sure you want
                                // to delete your Groceries list?", with each fixed phrase
                                // translated separately.
                                confirmDialog =
                                    DeleteAddressDialog(
                                        requireContext(),
                                        "Remove list".translate(),
                                        "Are you sure you want to delete your".translate() + " " + it.name + " " + "list?".translate()
                                    ) {
                                        // Runs only when the user confirms. The removal is tracked
                                        // first, and then the view model is asked to delete the
                                        // list. The outcome comes back through listRemoveEvent,
                                        // which is observed in onViewCreated.
                                        analytics.listTracker.trackCreateRemoveList(it.id, Analytics.Action.REMOVE)
                                        viewModel.requestListRemove(args.favorite.id)
                                    }.apply {
                                        setOnDismissListener(
                                            ItemDialogClearListener(
                                                this@ItemListFragment
                                            )
                                        )
                                    }
                                confirmDialog?.show()
                            }
                        },
                        onAddToCartClickListener = {
                            viewModel.addAllItems()
                        },
                        onEditListClickListener = {
                            optionsDialog?.dismiss()
                            (rootView as ItemListView?)?.updateActionVisibility()
                        },
                        onSelectClickListener = {
                            analytics.listTracker.trackShareList(it.id)
                            ShareHelper.share(
                                requireContext(),
                                it.name,
                                FavoriteListFragment.ShareMessage.buildShareMessage(it.id, viewModel.settingRepository.getProfile()?.name)
                            )
                            optionsDialog?.dismiss()
                        },
                        onEditNameClickListener = {
                            if (editNameDialog == null) {
                                // The rename sheet is hosted in childFragmentManager, so it is
                                // tied to this fragment. The sheet gets the favorite to rename,
                                // and onSheetDismissed clears the reference.
                                editNameDialog =
                                    EditNameListBottomSheetDialogFragment().apply {
                                        favorite = it
                                    }
                                editNameDialog?.show(childFragmentManager, null)
                            }
                        }
                    ).apply { setOnDismissListener(ItemDialogDismissListener(this@ItemListFragment)) }
                    optionsDialog?.show()
                }
            },
            onItemClick = { sku ->
                val view = rootView as ItemListView?
                if (view != null && !view.recyclerAdapter.radioVisible) {
                    // Outside selection mode, a tap opens product detail with the list as the
                    // origin. A sku without a productId is ignored.
                    sku.productId?.let {
                        navigate(ActionItemListToProductDetail(it, Origin.FromType.LIST, args.favorite.id, Analytics.From.Favorite))
                    }
                } else {
                    // Selection mode: keep the selected skus in sync with the checkbox state
                    if (sku.isEnabled) {
                        // In selection mode, the sku's isEnabled flag serves as its checked state,
                        // so a tap either adds the sku to the selection or removes it.
                        selectedSkus.add(sku)
                    } else {
                        selectedSkus.remove(sku)
                    }
                }
            },
            validateNumberAvailable = { number -> viewModel.cartManager.countOf(number) },
            toCart = { sku ->
                viewModel.iterateProduct(sku)
            },
            removeItem = { sku ->
                viewModel.deteriorateProduct(sku)

                analytics.cartTracker.trackRemoveFromCart(
                    sku.productId ?: -1,
                    sku.productName ?: "-1",
                    sku,
                    null,
                    null,
                    null,
                    Analytics.From.Favorite
                )
            },
            showInfoAction = { showInfo(getDefaultMessage()) },
            addAllItems = { viewModel.addAllItems() },
            addAvailable = {
                analytics.listTracker.trackListAddToCart(args.favorite.id, selectedSkus.size, Analytics.Action.PARTIAL)
                if (selectedSkus.isEmpty()) {
                    // The partial add is tracked before this check, so a tap with nothing selected
                    // is still recorded, with a count of 0.
                    showError("Please select at least an option".translate())
                } else {
                    // A copy is passed so that clearing the selection on the next line cannot
                    // change what the view model receives.
                    viewModel.addSelected(selectedSkus.toList())
                    selectedSkus.clear()
                }
            },
            removeItems = {
                if (selectedSkus.isEmpty()) {
                    // Removal needs at least one selected sku. Otherwise an error is shown and no
                    // dialog is built.
                    showError("Please select at least an option".translate())
                } else {
                    if (confirmDialog == null) {
                        confirmDialog =
                            DeleteAddressDialog(
                                requireContext(),
                                "Delete Items Select?".translate(),
                                "Are you sure you want to delete your items select?".translate()
                            ) {
                                // The selection is copied when the user confirms, not when the
                                // dialog opens. Unlike the add path, this path does not clear
                                // selectedSkus here.
                                viewModel.removeItem(selectedSkus.toList(), args.favorite.id)
                            }.apply { setOnDismissListener(ItemDialogResetListener(this@ItemListFragment)) }
                        confirmDialog?.show()
                    }
                }
            },
            onCartClick = {
                navigate(ActionItemListToNavigator("tab_cart", null))
            },
            onShareClick = {
                analytics.listTracker.trackShareList(args.favorite.id)
                ShareHelper.share(
                    requireContext(),
                    args.favorite.name,
                    FavoriteListFragment.ShareMessage.buildShareMessage(args.favorite.id, viewModel.settingRepository.getProfile()?.name)
                )
            },
            onSearchClick = {
                navigate(ActionItemListToNavigator(null, null))
            },
            validateNumberAvailableString = { number -> viewModel.notifyManger.getFlag(number) },
            notifyMeAction = { productId, notifyEnabled -> ensureUserLogin(
                    onCancel =  {
                        popBackStack()
                    },
                    onLoggedIn = { viewModel.requestNotifyMe(productId, notifyEnabled) }
                ) }
        )
    }

    /**
     * The dialogs are dismissed so they do not outlive the fragment, and the fields are nulled so
     * the dialogs are not retained. The rename sheet is not handled here because it belongs to
     * childFragmentManager.
     */
    override fun onDestroy() {
        super.onDestroy()
        confirmDialog?.dismiss()
        confirmDialog = null
        optionsDialog?.dismiss()
        optionsDialog = null
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}

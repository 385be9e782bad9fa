/*
 * Shows a paged list of favorites and connects its clicks to navigation, analytics, the view model
 * and a per-item dialog. onCreateRootView builds the FavoriteListView and stores it in rootView,
 * and onViewCreated then reads it through null-safe casts. Paging data flows from the view model's
 * items LiveData into the view's recycler adapter. A load-state listener on that adapter switches
 * the view between empty, loading, content and error. Category changes, list removal, resume and
 * the second callback passed to setupCallbacks all refresh the adapter so the list is requested
 * again.
 */
package com.lanrevan.provin.presentation.ui.screen.favorite

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.paging.LoadState
import base.TimeSlotAdapter
import base.ViewModelStoreOwnerType
import com.lanrevan.nzcodebase.extenstions.simpleClassName
import com.lanrevan.provin.core.entity.Category
import com.lanrevan.provin.core.entity.Favorite
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.common.paging.PagingExceptions
import dialogs.PaymentDialog
import favorites.FavoriteDetailDirection
import favorites.FavoriteListFragmentArgs
import favorites.TabsDirection
import kotlinx.coroutines.launch
import listeners.DismissListener
import localization.Strings as LocalizedStrings
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class FavoriteListFragment : TimeSlotAdapter<FavoriteListViewModel>() {

    /**
     * A new dialog is built only while this is null, and lifecycle and callback code elsewhere
     * dismisses it through this reference.
     */
    var dialog: PaymentDialog? = null
    private val args by navArgs<FavoriteListFragmentArgs>()
    /**
     * The view model gets args.favoriteId as its Koin parameter, so the navigation arguments must
     * be readable when viewModel is first used.
     */
    override val viewModel: FavoriteListViewModel by viewModel<FavoriteListViewModel> { parametersOf(args.favoriteId) }
    override val viewModelStoreOwner: ViewModelStoreOwnerType
        get() = viewModel

    override fun onCreateRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        // On API 30 and above the width comes from the context's display; older versions read it
        // from the activity's window manager through the deprecated defaultDisplay.
        val screenWidth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            DisplayMetrics().also { requireContext().display!!.getRealMetrics(it) }.widthPixels
        } else {
            DisplayMetrics().also {
                @Suppress("deprecation")
                requireActivity().windowManager.defaultDisplay.getMetrics(it)
            }.widthPixels
        }
        val localizationManager = localizationManager
        // Logs a PROFILE event with the item's id before opening the detail screen for that item.
        val onFavoriteClick = { item: Favorite ->
            analytics.events.log(item.id, Analytics.Action.PROFILE) // Analytics
            navigate(FavoriteDetailDirection(item))
        }
        // Keys other than the PERSONAL and SHARED keys fall back to ALL. A fresh Any() is always a
        // new value, so the events observer in onViewCreated refreshes the list each time.
        val onCategoryClick = { item: Category.Item ->
            viewModel.favoriteType = when (item.key) {
                Favorite.FavoriteType.PERSONAL.key -> Favorite.FavoriteType.PERSONAL
                Favorite.FavoriteType.SHARED.key -> Favorite.FavoriteType.SHARED
                else -> Favorite.FavoriteType.ALL
            }
            viewModel.events.value = Any()
        }
        // A long press opens the dialog only when none is referenced, and the dialog is built for
        // the item that was pressed.
        val onFavoriteLongedClick = { item: Favorite ->
            if (dialog == null) {
                // Remove only asks the view model. The dialog is dismissed and the list refreshed
                // later by the listRemoved observer.
                dialog = PaymentDialog(
                    context = requireContext(),
                    lifecycleRegistry = this,
                    localizationManager = this@FavoriteListFragment.localizationManager,
                    showCloseButton = false,
                    favorite = item,
                    onRemove = {
                        analytics.events.logChange(it.id, Analytics.Action.REMOVE) // Analytics
                        viewModel.requestListRemove(item.id)
                    },
                    onAddItems = {
                        viewModel.requestItems(item.id)
                        dialog?.dismiss()
                    },
                    onCancel = {},
                    onShare = {
                        analytics.events.logShare(it.id) // Analytics
                        val shareContext = requireContext()
                        val message = buildShareMessage(
                            listId = it.id,
                            name = viewModel.profile.value?.name,
                        )
                        val intent = Intent().apply {
                            // Sends the message as plain text through a system chooser titled with
                            // the item's title.
                            action = Intent.ACTION_SEND
                            putExtra(Intent.EXTRA_TEXT, message)
                            type = "text/plain"
                        }
                        shareContext.startActivity(Intent.createChooser(intent, item.title))
                        dialog?.dismiss()

                    },
                    onTitleChange = { (rootView as FavoriteListView?)?.recyclerAdapter?.refresh() },
                ).apply { setOnDismissListener(DismissListener(this@FavoriteListFragment)) }
                dialog?.show()
            }
        }
        // Starting to shop opens the tabs with both arguments null, while going back passes
        // "tab_cart" as the first argument.
        val onStartShopping = { navigate(TabsDirection(null, null)) }
        val onNavigateBack = { navigate(TabsDirection("tab_cart", null)) }

        // Every later access casts rootView to FavoriteListView?, so calls made after the view is
        // gone do nothing.
        rootView = FavoriteListView(
            context = context,
            screenWidth = screenWidth,
            localizationManager = localizationManager,
            onFavoriteClick = onFavoriteClick,
            onCategoryClick = onCategoryClick,
            onFavoriteLongedClick = onFavoriteLongedClick,
            onStartShopping = onStartShopping,
            onNavigateBack = onNavigateBack,
        )

        return rootView!!
    }

    /**
     * The list id is placed in the share link. When the profile has no name, a fixed name is used
     * in its place.
     */
    private fun buildShareMessage(listId: Int, name: String?): String =
        "Hi \n" +
                "This is a list of vitara supplements for you by ${name ?: "Vitara"}\n" +
                "https://i.vitara.example/share/List/$listId\n" +
                "If you don't have the vitara app download it here:\n" +
                "https://i.vitara.example/share/homepage"

    /**
     * Dismissing the dialog here stops it from outliving the fragment it holds as its lifecycle
     * owner.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
    }

    /**
     * Reloading on each resume makes the list reflect changes made while other screens were in
     * front.
     */
    override fun onResume() {
        super.onResume()
        (rootView as FavoriteListView?)?.recyclerAdapter?.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The DEEP_LINK event is logged only when favoriteId is not -1.
        if (args.favoriteId != -1) {
            analytics.events.log(args.favoriteId, Analytics.Action.DEEP_LINK) // Analytics
        }
        // ViewModel
        viewModel.items.observe(viewLifecycleOwner) { pagingData ->
            viewLifecycleOwner.lifecycleScope.launch {
                (rootView as FavoriteListView?)?.recyclerAdapter?.submitData(pagingData)
            }
        }
        viewModel.itemCount.observe(viewLifecycleOwner) { count ->
            (rootView as FavoriteListView?)?.updateItemCount(count)
        }
        viewModel.cartCount.observe(viewLifecycleOwner) { count ->
            (rootView as FavoriteListView?)?.updateCartCount(count)
        }
        viewModel.listRemoved.observe(viewLifecycleOwner) {
            dialog?.dismiss()
            (rootView as FavoriteListView?)?.recyclerAdapter?.refresh()
        }
        viewModel.events.observe(viewLifecycleOwner) {
            (rootView as FavoriteListView?)?.recyclerAdapter?.refresh()
        }

        // In the second callback, shareWithMe runs and the list refreshes only when a favoriteId
        // other than -1 was passed.
        setupCallbacks(
            { navigateBack() },
            {
                if (args.favoriteId != -1) {
                    viewModel.shareWithMe()
                    (rootView as FavoriteListView?)?.recyclerAdapter?.refresh()
                }
            }
        )

        (rootView as FavoriteListView?)?.recyclerAdapter?.run {

            // The first matching branch wins. For example, a finished refresh with itemCount 0
            // shows the empty state even though the source's NotLoading branch would also match.
            addLoadStateListener { combine ->
                // Error & Loading
                Log.d(simpleClassName(this@run), "$combine")
                when {

                    (combine.refresh is LoadState.NotLoading && itemCount == 0) -> (rootView as FavoriteListView?)?.showEmpty()
                    combine.source.refresh is LoadState.Loading -> (rootView as FavoriteListView?)?.showLoading()
                    combine.source.refresh is LoadState.NotLoading -> {
                        (rootView as FavoriteListView?)?.hideLoading()
                        Log.i(simpleClassName(this@run), "onViewCreated: 22222")
                        (rootView as FavoriteListView?)?.run {
                            Log.i(simpleClassName(this), "onViewCreated: 333")
                            // globalFlag is cleared on the first completed load that finds it set,
                            // and later loads leave it false.
                            if (globalFlag) {
                                Log.i(simpleClassName(this), "onViewCreated: 444")
                                globalFlag = false
                            }


                        }


                    }

                    //showing the error handlers view here
                    (combine.source.refresh is LoadState.Error) -> {
                        // The message comes from a failed append or prepend, or else from the
                        // failed refresh state itself.
                        val error =
                            when {
                                // An append error takes priority over a prepend error, and both
                                // take priority over the refresh error.
                                combine.source.append is LoadState.Error -> combine.source.append as LoadState.Error
                                combine.source.prepend is LoadState.Error -> combine.source.prepend as LoadState.Error
                                else -> combine.source.refresh as? LoadState.Error
                            }?.error

                        // Only ApiErrorException shows an error message, using the localized
                        // default when errorMessage is null. Any other error shows the content
                        // view instead.
                        if (error is PagingExceptions.ApiErrorException) {
                            (rootView as FavoriteListView?)?.showError(
                                error.errorMessage ?: LocalizedStrings.defaultErrorMessage()

                            )
                        } else {

                            (rootView as FavoriteListView?)?.showContent()

                        }
                    }
                }
            }
        }
    }
}

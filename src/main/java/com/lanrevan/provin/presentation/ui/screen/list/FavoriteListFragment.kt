/*
 * Shows a paged list of favorite lists inside a FavoriteListView, whose click callbacks drive
 * navigation, view-model updates and a chain of dialogs. The view model is built with the
 * favoriteId nav argument. Once the view exists, its LiveData streams (paging data, cart count,
 * removals and add-to-cart outcomes) are observed and pushed into the view. The options sheet,
 * delete dialog and name editor each sit in a nullable field that also acts as a guard, so a
 * second tap while one is open does nothing. Dismiss listeners, onSheetDismissed and onDestroy
 * clear those fields again.
 */
package com.lanrevan.provin.presentation.ui.screen.list

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.nav.favorite.ActionFavoriteListFragmentToFavoriteItemListFragment
import app.nav.favorite.ActionFavoriteListFragmentToNavigatorFragment
import app.nav.favorite.FavoriteListFragmentArgs
import app.favorite.FavoriteOptionsSheet
import app.common.ShareHelper
import dialog.DeleteAddressDialog
import localization.Strings
import app.ui.card.CountBadge
import app.ui.editname.NameSelectionListener
import app.ui.state.StateNavigationViewModel
import com.lanrevan.provin.core.entity.Favorite
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import com.lanrevan.provin.presentation.ui.screen.list.edit.EditNameListBottomSheetDialogFragment
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class FavoriteListFragment : BaseFragmentVMState(), NameSelectionListener {

  private val navArgsLazy by navArgs<FavoriteListFragmentArgs>()

  /**
   * Koin passes favoriteId into the view model's constructor, so the fragment's navigation
   * arguments must be present when the view model is first accessed.
   */
  private val viewModelLazy by viewModel<FavoriteListViewModel> { parametersOf(navArgsLazy.favoriteId) }

  private var optionsDialog: FavoriteOptionsSheet? = null

  private var deleteDialog: DeleteAddressDialog? = null

  override val viewModel: FavoriteListViewModel
    get() = viewModelLazy

  override val viewState: StateNavigationViewModel
    get() = viewModel

  private var editNameDialog: EditNameListBottomSheetDialogFragment? = null

  override fun onSheetDismissed() {
    loginDialog = null
    editNameDialog = null
  }

  /**
   * After a rename, this closes the options sheet if it is still showing and reloads the list so
   * the new name appears.
   */
  override fun onNameSelected(newName: String) {
    optionsDialog?.run { if (isShowing) dismiss() }
    (rootView as FavoriteListView?)?.refreshList()
  }

  override fun createView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val context = requireContext()
    // Context.display only exists from API 30. Older releases fall back to the deprecated default
    // display of the activity's window manager. The !! throws if the context has no associated
    // display.
    val screenWidth = if (Build.VERSION.SDK_INT >= 30) {
      val metrics = DisplayMetrics()
      requireContext().display!!.getRealMetrics(metrics)
      metrics.widthPixels
    } else {
      val metrics = DisplayMetrics()
      @Suppress("DEPRECATION")
      requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
      metrics.widthPixels
    }
    return FavoriteListView(
      context = context,
      screenWidth = screenWidth,
      localizationManager = remoteConfig,
      onFavoriteClick = { favorite ->
        analytics.listTracker.trackOpenList(favorite.id, Analytics.Action.PROFILE)
        navigate(
          ActionFavoriteListFragmentToFavoriteItemListFragment(favorite)
        )
      },
      onCategoryClick = { sub ->
        val type = when (sub.name) {
          // Category names are matched against each type's label. Any name that matches neither
          // label falls back to ALL.
          Favorite.FavoriteType.PERSONAL.label -> Favorite.FavoriteType.PERSONAL
          Favorite.FavoriteType.SHARED.label -> Favorite.FavoriteType.SHARED
          else -> Favorite.FavoriteType.ALL
        }
        with(viewModel) {
          favoriteType = type
          // Invalidating the current paging source makes Paging reload from a new source that
          // reads the updated favoriteType. If no source exists yet, only the type changes.
          pagingSource?.invalidate()
        }
      },
      onFavoriteAction = { favorite ->
        if (optionsDialog == null) {
          // The sheet is built only when optionsDialog is null, so repeated taps cannot stack
          // several sheets.
          FavoriteOptionsSheet(
            context = requireContext(),
            isOwnList = false,
            favorite = favorite,
            onRemoveListClickListener = {
              if (deleteDialog == null) {
                // Confirming logs the removal and asks the view model to delete the list. The
                // outcome comes back through listRemoved, which closes the sheet and refreshes the
                // list.
                DeleteAddressDialog(
                  context = requireContext(),
                  title = Strings.translate("Delete List"),
                  message = "${Strings.translate("Are you sure you want to delete your")} ${favorite.name} ${
                    Strings.translate(
                      "list?"
                    )
                  }",
                  onConfirm = {
                    analytics.listTracker.trackCreateRemoveList(
                      favorite.id,
                      Analytics.Action.REMOVE
                    )
                    viewModel.requestListRemove(favorite.id)
                  }
                ).apply {
                  // Clearing the field on dismiss lets a later tap open a new delete dialog.
                  setOnDismissListener { deleteDialog = null }
                  deleteDialog = this
                  show()
                }
              }
            },
            onAddToCartClickListener = {
              viewModel.requestItems(favorite.id)
              optionsDialog?.dismiss()
            },
            onEditListClickListener = { /* no-op*/ },
            onSelectClickListener = {
              analytics.listTracker.trackShareList(it.id)
              ShareHelper.share(
                context = requireContext(),
                title = favorite.name,
                description = ShareMessage.buildShareMessage(it.id, viewModel.settingRepository.getProfile()?.name)
              )
              optionsDialog?.dismiss()
            },
            onEditNameClickListener = {
              if (editNameDialog == null) {
                // The editor is a child fragment shown on childFragmentManager. Its favorite is
                // assigned before show so the editor has it when it starts.
                EditNameListBottomSheetDialogFragment().apply {
                  this.favorite = favorite
                  editNameDialog = this
                  show(
                    this@FavoriteListFragment.childFragmentManager,
                    null
                  )
                }
              }
            }
          ).apply {
            // The field is set before show and reset on dismiss, which reopens the guard for the
            // next action tap.
            setOnDismissListener { optionsDialog = null }
            optionsDialog = this
            show()
          }
        }
      },
      onEmptyAction = {
        navigate(ActionFavoriteListFragmentToNavigatorFragment(null, null))
      },
      onAddAction = {
        navigate(
          ActionFavoriteListFragmentToNavigatorFragment("tab_cart", null)
        )
      }
    )
  }

  /**
   * Only the two plain dialogs are dismissed here. The name editor is a fragment owned by the
   * child fragment manager.
   */
  override fun onDestroy() {
    super.onDestroy()
    optionsDialog?.dismiss()
    optionsDialog = null
    deleteDialog?.dismiss()
    deleteDialog = null
  }

  /**
   * Re-applies the view model's current favoriteType to the sub-category tabs each time the screen
   * resumes, keeping the selected tab in step with the active filter.
   */
  override fun onResume() {
    super.onResume()
    (rootView as FavoriteListView?)?.setSubCategoryState(viewModel.favoriteType)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // A favoriteId of -1 means no list was passed. Any other id is logged as an open coming from a
    // deep link.
    if (navArgsLazy.favoriteId != -1) {
      analytics.listTracker.trackOpenList(navArgsLazy.favoriteId, Analytics.Action.DEEP_LINK)
    }

    // Cancelling login leaves the screen. After a successful login with a passed id, shareWithMe
    // runs before the list is refreshed.
    ensureUserLogin(
      onCancel = { popBackStack() },
      onLoggedIn = {
        if (navArgsLazy.favoriteId != -1) {
          viewModel.shareWithMe()
          (rootView as FavoriteListView?)?.refreshList()
        }
      }
    )

    // submitData suspends, so it runs in the view lifecycle's coroutine scope, which is cancelled
    // when the view is destroyed.
    viewModel.pagedList.observe(viewLifecycleOwner) { pagingData ->
      viewLifecycleOwner.lifecycleScope.launch {
        (rootView as FavoriteListView?)?.recyclerAdapter?.submitData(pagingData)
      }
    }

    viewModel.cartCount.observe(viewLifecycleOwner) { count ->
      (rootView as FavoriteListView?)?.apply { cartAction.setCount(count) }
    }

    viewModel.listRemoved.observe(viewLifecycleOwner) {
      optionsDialog?.dismiss()
      (rootView as FavoriteListView?)?.refreshList()
    }

    viewModel.navigationEvent.observe(viewLifecycleOwner) { }

    // True means none of the list's items could be added to the cart. False means the items were
    // added.
    viewModel.isEmpty.observe(viewLifecycleOwner) { isNotAvailable ->
      if (isNotAvailable) {
        toastManager.showError(Strings.translate("Not item was available to add"))
      } else {
        toastManager.showSuccess(Strings.translate("Items added to cart."))
      }
    }

    // The listener removes itself after the first result, whatever the flag says. The refresh is
    // posted to the view's queue so it runs after the result callback returns.
    setFragmentResultListener("refresh_favorite_list") { _, bundle ->
      if (bundle.getBoolean("result_to_refresh", false)) {
        view.post { (rootView as FavoriteListView?)?.refreshList() }
      }
      clearFragmentResultListener("refresh_favorite_list")
    }
  }

  object ShareMessage {
    /**
     * Builds a multi-line text: a greeting, a line naming the profile (or a fixed fallback when
     * the name is null), a share link ending in the list id, and a download line with its link.
     * For example, id 42 gives a share link ending in "/List/42".
     */
    fun buildShareMessage(
      id: Int,
      profileName: String?
    ): String = StringBuilder()
      .append("Hi ")
      .append("\n")
      .append("This is a list of acme supplements for you by ")
      .append(profileName ?: "Acme")
      .append("\n")
      .append("https://i.acme.example/share/List/")
      .append(id)
      .append("\n")
      .append("If you don't have the acme app download it here:")
      .append("\n")
      .append("https://i.acme.example/share/homepage")
      .toString()
  }
}

package com.lanrevan.provin.presentation.ui.screen.collection

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.navigation.fragment.navArgs
import app.ui.card.CountBadge
import app.navigation.collection.ActionCollectionFragmentToProductDetailFragment
import app.navigation.collection.CollectionFragmentArgs
import app.navigation.collection.CollectionProductListView
import com.lanrevan.provin.core.entity.FilterAndSort
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.presentation.ui.screen.newproductlist.ProductListFragment
import com.lanrevan.provin.presentation.ui.screen.newproductlist.ProductListView
import com.lanrevan.provin.presentation.ui.screen.nutritionist.NutritionistFragment
import navigation.NavigationActions
import localization.Strings
import app.theme.colors.ColorPalette

class CollectionFragment : ProductListFragment.Default() {

  val args: CollectionFragmentArgs by navArgs()

  /**
   * This and onCreateView each build a new CollectionProductListView from the navigation
   * arguments.
   */
  override fun onCreateProductListView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): ProductListView = onCreateRootView(inflater)

  fun onCreateRootView(inflater: LayoutInflater): CollectionProductListView =
    CollectionProductListView(
      requireContext(),
      args.imageUrl,
      args.title,
      getViewDependencies(),
      { navigate(NavigationActions.create(tab = "tab_cart")) },
      {
        // With a color argument, back goes to the default destination instead of popping; the
        // back-press callback below follows the same rule.
        if (args.color != null) navigate(NavigationActions.create())
        else popBackStack()
      },
      getWidth(),
      getViewModel().countryProvider.currentCountry(),
      { showFilterDialog() },
      { showSortDialog() },
      { product -> openProductDetails(product) },
      { position -> getViewModel().filterItems.getItem(position) },
      { position -> getViewModel().sortItems.getItem(position) },
      { product -> impression(product, null) },
      { product -> sendOnDetailClickEvent(product, null) },
      // Upcast so the check compiles; this fragment is never a NutritionistFragment
      (this as Any) is NutritionistFragment,
      { updateSearch(Strings.defaultSearchText()) },
      { product -> ensureUserLogin(onValidUser = { addNewProduct(product) }) },
      { index, swipeLeft ->
        ensureUserLogin(
          onInvalidUser = { popBackStack() },
          onValidUser = { getViewModel().updateSelection(index, swipeLeft) }
        )
      },
    )

  override fun openProductDetails(product: Product) {
    navigate(
      ActionCollectionFragmentToProductDetailFragment(
        id = product.id,
        originFrom = Origin.FromType.PROVIN,
        index = -1,
        from = getAnalyticsFrom()
      )
    )
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? = onCreateRootView(inflater)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so a set color
    // argument must be a valid color string.
    args.color?.let { accentColor = Color.parseColor(it) }
    syncListPosition()
    // Bound to this fragment's lifecycle, so the callback is only active while the fragment is
    // started and is removed when it is destroyed.
    requireActivity().onBackPressedDispatcher.addCallback(this) {
      if (args.color != null) navigate(NavigationActions.create())
      else popBackStack()
    }
  }

  override fun onResume() {
    super.onResume()
    (rootView as? CollectionProductListView)?.let { rootView ->
      val cartCount = getViewModel().getCartCount()
      rootView.cartIconView?.let {
        CountBadge.setCount(
          it,
          cartCount
        )
      }
    }
    requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)
    requireActivity().window.statusBarColor = ColorPalette.snowGray.resolve(requireContext())
    requireActivity().window.navigationBarColor = ColorPalette.navigationBar.resolve(requireContext())
    // Dark status and navigation bar icons on a light background
    @Suppress("DEPRECATION")
    requireActivity().window.decorView.systemUiVisibility =
      View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
  }

  /**
   * BRAND, COLLECTION and NUTRITIONIST parse the id with toInt(), so for those types it must be
   * numeric.
   */
  override fun buildFilterAndSort() = when (args.type) {
    Argument.Type.BRAND -> FilterAndSort(
      filters = listOf(
        FilterAndSort.Filter.MultiSelect(
          field = "brand_id",
          type = "multiSelect",
          rangeOperator = "include",
          filterOperator = "or",
          values = listOf(args.id.toInt())
        )
      )
    )
    Argument.Type.COLLECTION -> FilterAndSort(
      filters = listOf(
        FilterAndSort.Filter.SingleSelect(
          field = "collection_id",
          type = "singleSelect",
          rangeOperator = "include",
          values = listOf(args.id.toInt())
        )
      )
    )
    Argument.Type.NUTRITIONIST -> FilterAndSort(
      filters = listOf(
        FilterAndSort.Filter.MultiSelect(
          field = "nutritionist_id",
          type = "multiSelect",
          rangeOperator = "include",
          filterOperator = "or",
          values = listOf(args.id.toInt())
        )
      )
    )
    // NEW and ONBOARDING pass the id unparsed in a Custom filter on collection_id.
    Argument.Type.NEW,
    Argument.Type.ONBOARDING -> FilterAndSort(
      filters = listOf(
        FilterAndSort.Filter.Custom(
          field = "collection_id",
          type = "custom",
          rangeOperator = "include",
          value = args.id,
          filterOperator = "or"
        )
      )
    )
    // Tags are matched by the title; a null title gives an empty values list.
    Argument.Type.TAG -> FilterAndSort(
      filters = listOf(
        FilterAndSort.Filter.MultiSelectString(
          field = "tag_name",
          type = "multiSelect",
          rangeOperator = "include",
          filterOperator = "or",
          values = listOfNotNull(args.title)
        )
      )
    )
    // Shopping lists use shoppingListId instead of a filter list.
    Argument.Type.SHOPPING_LIST -> FilterAndSort(shoppingListId = args.id)
  }

  /**
   * NEW, TAG and SHOPPING_LIST fall to the else branch and are reported as a Collection with the
   * raw id.
   */
  override fun getAnalyticsFrom(): Analytics.From {
    return when (args.type) {
      Argument.Type.BRAND -> Analytics.From.Brand(brandId = args.id.toInt())
      Argument.Type.COLLECTION -> Analytics.From.Collection(collectionId = args.id)
      Argument.Type.NUTRITIONIST -> Analytics.From.Nutritionist
      Argument.Type.ONBOARDING -> Analytics.From.OnBoarding
      else -> Analytics.From.Collection(collectionId = args.id)
    }
  }

  /**
   * Only refreshes the cart badge, the same work as in onResume; onViewCreated calls it so the
   * badge is set before the first resume.
   */
  override fun syncListPosition() {
    (rootView as? CollectionProductListView)?.let { rootView ->
      val cartCount = getViewModel().getCartCount()
      rootView.cartIconView?.let {
        CountBadge.setCount(
          it,
          cartCount
        )
      }
    }
  }

  override fun applyStatusBarColor() {
    requireActivity().window.apply {
      statusBarColor = ColorPalette.snowGray.resolve(requireContext())
    }
  }

  /**
   * API 30+ reads the real size of the context's display; older versions use the default display's
   * metrics, which may leave out system decoration.
   */
  private fun getWidth(): Int {
    val screenSizePx: Int
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      val displayMetrics = DisplayMetrics()
      requireContext().display!!.getRealMetrics(displayMetrics)
      screenSizePx = displayMetrics.widthPixels
    } else {
      val displayMetrics = DisplayMetrics()
      @Suppress("DEPRECATION")
      requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
      screenSizePx = displayMetrics.widthPixels
    }
    return screenSizePx
  }

}

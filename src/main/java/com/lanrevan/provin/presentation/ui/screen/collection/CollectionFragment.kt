/*
 * Shows a product list screen whose contents depend on the navigation arguments: type, id, title
 * and an optional color. onCreateRootView builds a CollectionProductListView and wires its
 * callbacks to the view model's cart, notify manager, login checks and dialogs. getFilterAndSort
 * turns args.type into the list query, and getAnalyticsSource turns it into the analytics origin
 * that is also passed on to product details. The cart badge is refreshed in onViewCreated and
 * onResume. Window bar colors are set on resume, and the status bar color is reset in
 * onDestroyViewCleanup.
 */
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
import app.navigation.collection.ActionCollectionFragmentToNavigatorFragment
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType
import localization.Strings
import app.theme.colors.ColorPalette

class CollectionFragment : ProductListFragment.Default() {

  val args: CollectionFragmentArgs by navArgs()

  override fun onCreateRootView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): ProductListView = onCreateRootView(inflater)

  /**
   * Both onCreateRootView overrides and createView go through here, so each call builds a new view
   * with the screen width measured by getWidth.
   */
  fun onCreateRootView(inflater: LayoutInflater): CollectionProductListView =
    CollectionProductListView(
      requireContext(),
      args.imageUrl,
      args.title,
      localizationManager,
      { navigate(ActionCollectionFragmentToNavigatorFragment("tab_cart")) },
      {
        // A non-null color argument sends the user to the navigator screen instead of popping
        // back; the back-press callback in onViewCreated follows the same rule.
        if (args.color != null) navigate(ActionCollectionFragmentToNavigatorFragment())
        else popBackStack()
      },
      getWidth(),
      viewModel.settingRepository.getCountry()!!,
      { showFilterDialog() },
      { showSortDialog() },
      { product -> openProductDetails(product) },
      { id -> viewModel.cartManager.countOf(id) },
      { productId -> viewModel.notifyManager.getFlag(productId) == true },
      { product -> iterateProduct(product, null) },
      { product -> deteriorateProduct(product, null) },
      // Upcast so the check compiles; this fragment is never a NutritionistFragment
      (this as Any) is NutritionistFragment,
      { showInfo(Strings.defaultSearchText()) },
      { product -> ensureUserLogin(onLoggedIn = { showAddToListDialog(product) }) },
      { index, swipeLeft ->
        ensureUserLogin(
          onCancel = { popBackStack() },
          onLoggedIn = { viewModel.requestNotifyMe(index, swipeLeft) }
        )
      },
    )

  /**
   * The analytics source comes from args.type, so details opened from a brand list report Brand
   * with that brand id.
   */
  override fun openProductDetails(product: Product) {
    navigate(
      ActionCollectionFragmentToProductDetailFragment(
        productId = product.id,
        originFrom = Origin.FromType.PROVIN,
        idOrigin = -1,
        from = getAnalyticsSource()
      )
    )
  }

  override fun createView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View = onCreateRootView(inflater)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
    // color argument fails here while the view is being set up.
    args.color?.let { accentColor = Color.parseColor(it) }
    refreshCart()
    // Registering with this fragment as lifecycle owner removes the callback when the fragment is
    // destroyed, so the rule does not outlive the screen.
    requireActivity().onBackPressedDispatcher.addCallback(this) {
      if (args.color != null) navigate(ActionCollectionFragmentToNavigatorFragment())
      else popBackStack()
    }
  }

  /**
   * The badge is read again on resume so changes made on other screens, such as product details,
   * show when the user returns.
   */
  override fun onResume() {
    super.onResume()
    (rootView as? CollectionProductListView)?.let { rootView ->
      val cartCount = viewModel.getCartCount()
      rootView.cartBadge.let {
        it.setCount(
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
   * args.id is a string: numeric types convert it with toInt, which throws NumberFormatException
   * for non-numeric text. For example, BRAND with id "42" yields a brand_id include filter on
   * [42]. CUSTOM and ON_BOARDING pass the raw string, and SEARCH uses it as search text.
   */
  override fun getFilterAndSort() = when (args.type) {
    ActionType.BRAND -> FilterAndSort(
      filters = listOf(
        FilterAndSort.Filter.MultiSelect(
          key = "brand_id",
          type = "multiSelect",
          operationType = "include",
          itemsOperation = "or",
          items = listOf(args.id.toInt())
        )
      )
    )
    ActionType.COLLECTION -> FilterAndSort(
      filters = listOf(
        FilterAndSort.Filter.SingleSelect(
          key = "collection_id",
          type = "singleSelect",
          operationType = "include",
          items = listOf(args.id.toInt())
        )
      )
    )
    ActionType.NUTRITIONIST -> FilterAndSort(
      filters = listOf(
        FilterAndSort.Filter.MultiSelect(
          key = "nutritionist_id",
          type = "multiSelect",
          operationType = "include",
          itemsOperation = "or",
          items = listOf(args.id.toInt())
        )
      )
    )
    ActionType.CUSTOM,
    ActionType.ON_BOARDING -> FilterAndSort(
      filters = listOf(
        FilterAndSort.Filter.Custom(
          key = "collection_id",
          type = "custom",
          operationType = "include",
          custom = args.id,
          itemsOperation = "or"
        )
      )
    )
    // listOfNotNull gives an empty item list when the title argument is null.
    ActionType.TAG -> FilterAndSort(
      filters = listOf(
        FilterAndSort.Filter.MultiSelectString(
          key = "tag_name",
          type = "multiSelect",
          operationType = "include",
          itemsOperation = "or",
          items = listOfNotNull(args.title)
        )
      )
    )
    ActionType.SEARCH -> FilterAndSort(search = args.id)
  }

  /**
   * TAG, CUSTOM and SEARCH fall into the else branch and report as Collection with the raw id
   * string.
   */
  override fun getAnalyticsSource(): Analytics.From {
    return when (args.type) {
      ActionType.BRAND -> Analytics.From.Brand(brandId = args.id.toInt())
      ActionType.COLLECTION -> Analytics.From.Collection(collectionId = args.id)
      ActionType.NUTRITIONIST -> Analytics.From.Nutritionist
      ActionType.ON_BOARDING -> Analytics.From.OnBoarding
      else -> Analytics.From.Collection(collectionId = args.id)
    }
  }

  override fun refreshCart() {
    (rootView as? CollectionProductListView)?.let { rootView ->
      val cartCount = viewModel.getCartCount()
      rootView.cartBadge.let {
        it.setCount(
          cartCount
        )
      }
    }
  }

  /**
   * Only the status bar is reset; the navigation bar color and light-icon flags set in onResume
   * remain on the window.
   */
  override fun onDestroyViewCleanup() {
    requireActivity().window.apply {
      statusBarColor = ColorPalette.snowGray.resolve(requireContext())
    }
  }

  /**
   * On API 30 and above, the real metrics of the context's display are used. Older versions use
   * the deprecated default-display getMetrics, which can exclude system decoration, so the pixel
   * width may differ between the two paths.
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

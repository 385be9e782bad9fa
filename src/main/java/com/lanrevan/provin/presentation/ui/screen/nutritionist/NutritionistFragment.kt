/*
 * Shows the product list for one nutritionist or collection, chosen by the navigation arguments.
 * The list is narrowed by a filter on nutritionist_id, and the analytics source depends on
 * args.type. The root view is a NutritionistView wired to the view model's cart, notify and login
 * flows through constructor lambdas. The cart badge on that view is set once the view exists and
 * again on every resume through refreshCart.
 */
package com.lanrevan.provin.presentation.ui.screen.nutritionist

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import app.ui.card.CountBadge
import app.theme.colors.ColorPalette
import com.lanrevan.provin.core.entity.FilterAndSort
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.presentation.ui.screen.newproductlist.ProductListFragment
import com.lanrevan.provin.presentation.ui.screen.newproductlist.ProductListView
import nutritionist.navigation.ActionNutritionistFragmentToNavigatorFragment
import nutritionist.navigation.ActionNutritionistFragmentToProductDetailFragment
import nutritionist.navigation.NutritionistFragmentArgs
import nutritionist.navigation.NutritionistView
import localization.Strings

class NutritionistFragment : ProductListFragment.Default() {
	val args: NutritionistFragmentArgs by navArgs()

	override fun getAnalyticsSource(): Analytics.From =
		when (args.type.ordinal) {
			// the third ActionType entry maps to the nutritionist source
			2 -> Analytics.From.Nutritionist
			else -> Analytics.From.Collection(args.id)
		}

	/**
	 * This builds one include filter holding a single id, so the "or" combine matches only
	 * products of this nutritionist.
	 */
	override fun getFilterAndSort(): FilterAndSort {
		return FilterAndSort(
			listOf(
				FilterAndSort.Filter.MultiSelect(
					"nutritionist_id",
					"multiSelect",
					"include",
					"or",
					listOf(args.id.toInt())
				)
			)
		)
	}

	override fun onCreateRootView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): ProductListView {
		return buildRootView(inflater)
	}

	/**
	 * Both view-creation hooks build a new NutritionistView through buildRootView, so neither
	 * reuses an earlier view.
	 */
	override fun createView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		return buildRootView(inflater)
	}

	fun buildRootView(inflater: LayoutInflater): NutritionistView {
		val context = requireContext()
		val imageUrl = args.imageUrl
		val title = args.title
		val name = args.name
		val config = remoteConfig
		// From API 30 the width comes from the real metrics of the context's display. Older
		// versions read the metrics of the activity's default display instead.
		val screenWidth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			val metrics = DisplayMetrics()
			requireContext().display!!.getRealMetrics(metrics)
			metrics.widthPixels
		} else {
			val metrics = DisplayMetrics()
			requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
			metrics.widthPixels
		}
		// A selected country must already be stored, or the !! throws here.
		val selectedCountry = viewModel.settingRepository.getCountry()!!
		// The lambdas are passed by position, so their order must match the order of the
		// NutritionistView constructor parameters.
		return NutritionistView(
			context,
			imageUrl,
			title,
			name,
			config,
			{ navigate(ActionNutritionistFragmentToNavigatorFragment("tab_cart", null)) },
			screenWidth,
			selectedCountry,
			{ showFilterDialog() },
			{ showSortDialog() },
			{ product -> openProductDetails(product) },
			{ id -> viewModel.cartManager.countOf(id) },
			{ productId -> viewModel.notifyManager.getFlag(productId) == true },
			{ product -> iterateProduct(product, null) },
			{ product -> deteriorateProduct(product, null) },
			{ showInfo(Strings.emptySearchText()) },
			{ product -> ensureUserLogin(onLoggedIn = { showAddToListDialog(product) }) },
			{ itemIndex, isChecked ->
				ensureUserLogin(
					onCancel = { popBackStack() },
					onLoggedIn = { viewModel.requestNotifyMe(itemIndex, isChecked) }
				)
			}
		)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		(rootView as? NutritionistView)?.let { nutritionistView ->
			val tabIndex = viewModel.getCartCount()
			nutritionistView.cartButton.setCount(tabIndex)
		}
	}

	override fun onDestroyViewCleanup() {
		// Resets the status bar to snowGray when the view is torn down.
		requireActivity().window.statusBarColor = ColorPalette.snowGray.resolve(requireContext())
	}

	override fun onResume() {
		super.onResume()
		refreshCart()
	}

	override fun openProductDetails(product: Product) {
		// Details always open with the Nutritionist analytics source, even when getAnalyticsSource
		// would report a Collection.
		navigate(
			ActionNutritionistFragmentToProductDetailFragment(
				product.id,
				Origin.FromType.PROVIN,
				-1,
				Analytics.From.Nutritionist
			)
		)
	}

	override fun refreshCart() {
		(rootView as? NutritionistView)?.let { nutritionistView ->
			val tabIndex = viewModel.getCartCount()
			nutritionistView.cartButton.setCount(tabIndex)
		}
	}
}

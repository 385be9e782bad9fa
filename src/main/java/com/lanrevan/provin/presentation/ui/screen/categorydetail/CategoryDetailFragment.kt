/*
 * Shows the products of one category taken from navigation arguments, with subcategory chips that
 * swap the product filter, a toolbar tinted with the category color, and cart, notify and list
 * actions. The view model is created with a category_id filter. buildRootView connects the view's
 * callbacks to the view model's managers and to navigation. onViewCreated observes the category
 * and subcategory LiveData to paint the screen and feed paging data, and later code reaches the
 * built view only by casting rootView. The status bar color set for each category is reset to snow
 * gray in onDestroyViewCleanup.
 */
package com.lanrevan.provin.presentation.ui.screen.categorydetail

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.toColorInt
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs

import app.navigation5.ActionCategoryDetailFragmentToNavigatorFragment
import app.navigation5.ActionCategoryDetailFragmentToProductDetailFragment
import app.navigation5.CategoryDetailFragmentArgs
import app.navigation5.CategoryProductListView
import app.common.ImageRequestBuilder
import app.theme.colors.ColorPalette
import app.ui.state.StateNavigationViewModel

import com.lanrevan.provin.core.entity.FilterAndSort
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.presentation.ui.screen.newproductlist.ProductListFragment
import com.lanrevan.provin.presentation.ui.screen.newproductlist.ProductListView
import com.lanrevan.provin.presentation.ui.screen.nutritionist.NutritionistFragment

import localization.Strings

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class CategoryDetailFragment : ProductListFragment.Default() {

    /**
     * Koin builds the view model lazily with the initial filter, the localized "All" label and the
     * category id, so navArgs is first read when the view model is first accessed.
     */
    override val viewModel: CategoryDetailViewModel by viewModel {
        parametersOf(getFilterAndSort(), Strings.localized("All"), navArgs.categoryId)
    }

    val navArgs: CategoryDetailFragmentArgs by navArgs()

    /**
     * Builds one multi-select filter that includes only the navigated category. For example,
     * categoryId 12 gives key category_id, include, items [12].
     */
    override fun getFilterAndSort(): FilterAndSort {
        val filter = FilterAndSort.Filter.MultiSelect(
            key = "category_id",
            type = "multiSelect",
            operationType = "include",
            itemsOperation = "or",
            items = listOf(navArgs.categoryId)
        )
        return FilterAndSort(listOf(filter))
    }

    /**
     * Analytics events from this screen carry the category id as a string.
     */
    override fun getAnalyticsSource() = Analytics.From.CategoryDetails(navArgs.categoryId.toString())


    fun buildRootView(inflater: LayoutInflater): CategoryProductListView {
        val context = requireContext()
        val config = remoteConfig
        var width = 0
        // On API 30 and above, the width comes from the context display's real metrics. Older
        // versions read the activity window manager's default display instead. The result is
        // passed to CategoryProductListView as width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = DisplayMetrics()
            requireContext().display!!.getRealMetrics(metrics)
            width = metrics.widthPixels
        }else {
            val metrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
            width= metrics.widthPixels
        }


        // Requires a stored country; a null country throws here, before the view is built.
        val country = viewModel.settingRepository.getCountry()!!
        // Casting to Any lets the is-check compile against a type that is not a supertype. It is
        // true only when the runtime instance is also a NutritionistFragment.
        val isNutritionist = (this as Any) is NutritionistFragment

        return CategoryProductListView(
            context,
            config,
            onSubCategorySelected = {
                val category = it
                viewModel
                    .filterManager.run {
                        // id 0 stands for the whole category
                        this.filterAndSort = if (category.id == 0) {
                            // Subcategory id 0 restores the whole-category filter, using the view
                            // model's categoryId.
                            FilterAndSort(
                                listOf(
                                    FilterAndSort.Filter.MultiSelect(
                                        key = "category_id",
                                        type = "multiSelect",
                                        operationType = "include",
                                        itemsOperation = "or",
                                        items = listOf(viewModel.categoryId)
                                    )
                                )
                            )
                        } else {
                            // Any other subcategory replaces the category filter with a
                            // subcategory_id filter alone. For example, id 5 gives subcategory_id,
                            // include, items [5].
                            FilterAndSort(
                                listOf(
                                    FilterAndSort.Filter.MultiSelect(
                                        key = "subcategory_id",
                                        type = "multiSelect",
                                        operationType = "include",
                                        itemsOperation = "or",
                                        items = listOf(category.id)
                                    )
                                )
                            )
                        }
                        // Runs after filterAndSort has been assigned, so the reload uses the new
                        // filter.
                        applyFilters()
                    }

                analytics.trackEvent(
                    eventKey = Analytics.EventKey(
                        Analytics.Name.CHANGE_SUB_CATEGORY,
                        Analytics.ParamType.FUNCTION
                    ),
                    entity = Analytics.Entity.SUBCATEGORY,
                    params = hashMapOf(
                        "category_id" to navArgs.categoryId.toString(),
                        "subcategory_id" to category.id.toString()
                    ),
                    from = Analytics.From.NoPage
                )
            },
            showCartAction = {
                navigate(ActionCategoryDetailFragmentToNavigatorFragment("tab_cart", null))
            },
            width = width,
            country = country,
            openFilterSearch = { showFilterDialog() },
            openSortList = { showSortDialog() },
            openProduct = { openProductDetails(it) },
            getCartItemCount = { viewModel.cartManager.countOf(it) },
            getIsNotifyEnabled = { viewModel.notifyManager.getFlag(it) == true },
            iterateProduct = { iterateProduct(it, viewModel.category.value) },
            isNutritionist = isNutritionist,
            deteriorateProduct = { deteriorateProduct(it, viewModel.category.value) },
            onInfoClick = { showInfo(Strings.infoText()) },
            addToList = { ensureUserLogin(onLoggedIn = { showAddToListDialog(it) }) },
            onNotifyClick = { productId, isNotify ->
                ensureUserLogin(onCancel = { popBackStack() }, onLoggedIn = {
                    viewModel.requestNotifyMe(productId, isNotify)
                })
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (rootView as? CategoryProductListView)?.cartButton?.setCount(viewModel.getCartCount())
        // Every category emission recolors the accent, the status bar, the toolbar and the app
        // bar. When an icon is present, it loads the icon into both the empty-state image and the
        // toolbar icon. It then logs OPEN_CATEGORY, so the event fires again whenever the LiveData
        // re-emits to a new view lifecycle.
        viewModel.category.observe(viewLifecycleOwner) { category ->
            accentColor = category.color.toColorInt()
            // The activity window outlives this fragment, which is why onDestroyViewCleanup resets
            // this color.
            requireActivity().window.statusBarColor = category.color.toColorInt()

            (rootView as? CategoryProductListView)?.let { categoryProductListView ->
                val name = category.name
                categoryProductListView.toolbar.run {
                    visibility = View.VISIBLE
                    setTitleLeft(name)
                    setBackgroundColor(category.color.toColorInt())
                }
                categoryProductListView.appBarLayout.setBackgroundColor(category.color.toColorInt())
                category.icon?.let { icon ->
                    ImageRequestBuilder(categoryProductListView.context).apply {
                        url = icon
                    }.into(categoryProductListView.emptyImageView)
                    ImageRequestBuilder(categoryProductListView.context).apply {
                        url = icon
                    }.into(categoryProductListView.toolbar.iconView)
                }
            }
            // Missing values fall back to placeholders. No profile gives user_id "-1". No country
            // gives country_id "-1" and an empty country_slug. No language gives "-1". A null from
            // argument is reported as DeepLink.
            analytics.trackEvent(
                eventKey = Analytics.EventKey(
                    Analytics.Name.OPEN_CATEGORY,
                    Analytics.ParamType.OPEN
                ),
                entity = Analytics.Entity.CATEGORY,
                params = hashMapOf(
                    "user_id" to (analytics.settingRepository.getProfile()?.id ?: -1).toString(),
                    "country_id" to (analytics.settingRepository.getCountry()?.id?.toString() ?: "-1"),
                    "country_slug" to if (analytics.settingRepository.getCountry() == null) "" else analytics.slugWithId(
                        analytics.settingRepository.getCountry()?.englishName,
                        analytics.settingRepository.getCountry()?.id
                    ),
                    "language" to (analytics.localizationManager.currentLanguage?.identifier
                        ?: "-1"),
                    "category_id" to category.id.toString(),
                    "category_slug" to analytics.slugWithId(category.name, category.id)
                ),
                from = navArgs.from ?: Analytics.From.DeepLink
            )
        }
        // Sends the subcategory list to the chip adapter, when rootView is a
        // CategoryProductListView.
        viewModel.subCategories.observe(viewLifecycleOwner) { subCategories ->
            (rootView as? CategoryProductListView)?.subCategoryAdapter?.setItems(
                subCategories
            )
            // The product observer is registered only inside the subcategory observer, so paging
            // data reaches the list only after the first subcategory list arrives. Submission runs
            // in the view lifecycle scope and uses the current accentColor.
            viewModel.productsLiveData.observe(viewLifecycleOwner) { pagingData ->
                viewLifecycleOwner.lifecycleScope.launch {
                    (rootView as? ProductListView)?.submitPagingData(pagingData, accentColor)
                }
            }
        }
    }


    /**
     * Builds a new CategoryProductListView on each call, like onCreateRootView.
     */
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return buildRootView(inflater)
    }

    /**
     * Returns the same kind of view as createView, typed as ProductListView for the base list
     * fragment.
     */
    override fun onCreateRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ProductListView {
        return buildRootView(inflater)
    }

    /**
     * The category view model also serves as the navigation state holder.
     */
    override val viewState: StateNavigationViewModel get() = viewModel


    override fun onDestroyViewCleanup() {
        // Undoes the per-category status bar tint applied in the category observer.
        requireActivity().window.statusBarColor = ColorPalette.snowGray.resolve(requireContext())
    }

    /**
     * Opens product details with the PROVIN origin, -1 and this screen's analytics source, so
     * detail events carry the category id.
     */
    override fun openProductDetails(product: Product) {
        navigate(
            ActionCategoryDetailFragmentToProductDetailFragment(
                product.id,
                Origin.FromType.PROVIN,
                -1,
                getAnalyticsSource()
            )
        )
    }

    /**
     * Updates the cart badge from the view model count, as onViewCreated does when the view is
     * first created.
     */
    override fun refreshCart() {
        (rootView as? CategoryProductListView)?.cartButton?.setCount(viewModel.getCartCount())
    }
}

package com.lanrevan.provin.catalog

import androidx.paging.AsyncPagingDataDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import app.filter.FilterEditor
import app.model.FilterAndSortPage
import com.lanrevan.provin.R
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.core.entity.FilterAndSort
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import com.lanrevan.provin.presentation.ui.screen.categorydetail.CategoryDetailViewModel
import com.lanrevan.provin.presentation.ui.screen.newproductlist.ProductListViewModel
import com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.FilterSortViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** J6-J8 through the app's Koin graph against the stand-in server (the screens wait for the product grid). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CatalogTest {

    @After
    fun tearDown() = stopKoin()

    /** J6: the category detail loads the served category, its subcategories after "All", and only its products. */
    @Test
    fun categoryDetailShowsTheServedCategoryAndItsProducts() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        val filter = FilterAndSort(listOf(FilterAndSort.Filter.MultiSelect("category_id", "multiSelect", "include", "or", listOf(1))))
        val vm = GlobalContext.get().get<CategoryDetailViewModel> { parametersOf(filter, "All", 1) }
        val products = products(activity, vm)
        assertTrue(AppHarness.settle { vm.category.value != null && products.itemCount == 4 })
        assertEquals("Vitamins", vm.category.value!!.name)
        assertEquals("All", vm.subCategories.value!!.first().name)
        assertEquals(listOf(1, 2, 3, 4), products.snapshot().items.map { it.id })
    }

    /** J7: the list pages through POST product/{cursor} (10 a page) to every served product. */
    @Test
    fun productListPagesFromTheServer() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        val vm = GlobalContext.get().get<ProductListViewModel> { parametersOf(FilterAndSort()) }
        val products = products(activity, vm)
        assertTrue(AppHarness.settle { products.itemCount == 10 })
        products.getItem(9)
        assertTrue(AppHarness.settle { products.itemCount == 12 })
        assertEquals(12, vm.productCountLiveData.value)
    }

    /** J8: the price range's upper end is the country-scaled limit (rounded up); an applied filter reloads the list. */
    @Test
    fun filterSortScalesThePriceLimitAndAppliedFiltersChangeTheList() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        val koin = GlobalContext.get()
        val filterSort = koin.get<FilterSortViewModel> { parametersOf(100.3) }
        assertTrue(AppHarness.settle { filterSort.filterSortResult.value != null })
        val filters = filterSort.filterSortResult.value!!.filters!!
        assertEquals(101, filters.filterIsInstance<FilterAndSortPage.Filter.RangeFilter>().single().range.max)

        val vm = koin.get<ProductListViewModel> { parametersOf(FilterAndSort()) }
        val products = products(activity, vm)
        assertTrue(AppHarness.settle { products.itemCount == 10 })
        val categories = filters.filterIsInstance<FilterAndSortPage.Filter.MultiSelectFilter>().first { it.key == "category_id" }
        vm.filterManager.extraOptions = listOf(FilterEditor.OptionSelection.MultiSelect(categories, listOf(4)))
        vm.filterManager.applyFilters()
        assertTrue(AppHarness.settle { products.snapshot().items.map { it.id } == listOf(10, 11, 12) })
    }

    private fun products(activity: MainActivity, vm: ProductListViewModel) =
        AsyncPagingDataDiffer(object : DiffUtil.ItemCallback<Product>() {
            override fun areItemsTheSame(a: Product, b: Product) = a.id == b.id
            override fun areContentsTheSame(a: Product, b: Product) = a == b
        }, object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {}
            override fun onRemoved(position: Int, count: Int) {}
            override fun onMoved(fromPosition: Int, toPosition: Int) {}
            override fun onChanged(position: Int, count: Int, payload: Any?) {}
        }).also { differ -> vm.productsLiveData.observe(activity) { differ.submitData(activity.lifecycle, it) } }
}

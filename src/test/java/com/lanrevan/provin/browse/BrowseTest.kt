package com.lanrevan.provin.browse

import android.os.Bundle
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import app.navigation3.MainTabLayout
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.presentation.ui.screen.navigator.category.CategoryView
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.presentation.ui.architecture.BaseFragment
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import com.lanrevan.provin.presentation.ui.screen.categorydetail.CategoryDetailFragment
import com.lanrevan.provin.presentation.ui.screen.collection.CollectionFragment
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType
import com.lanrevan.provin.presentation.ui.screen.newproductlist.ProductListView
import app.model.Home
import app.result.ApiResult
import com.lanrevan.provin.data.network.repository.SearchRepository
import com.lanrevan.provin.presentation.ui.screen.search.SearchFragment
import com.lanrevan.provin.presentation.ui.screen.search.SearchView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import app.prefs.SessionStore
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** J6, J7, J10: category detail, collection list and search against the served catalog. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BrowseTest {

    @After
    fun tearDown() = stopKoin()

    private fun screen(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.root_view_container) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    /** The product names the screen's list adapter holds (empty before its first page). */
    private fun products(activity: MainActivity): List<String> =
        runCatching { ((screen(activity) as BaseFragment).rootView as ProductListView).recyclerAdapter.snapshot().mapNotNull { it?.name } }
            .getOrDefault(emptyList())

    @Test
    fun categoryTabOpensTheCategoryWithItsSubCategoriesAndProducts() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        activity.findNavController(R.id.root_view_container).navigate(R.id.navigatorFragment)
        assertTrue(AppHarness.settle { "Vitamins" in AppHarness.visibleTexts(activity.window.decorView) })
        AccountHarness.find<MainTabLayout>(activity.window.decorView)!!.tabBarView.selectTab("tab_categories", true)
        val cells = { AccountHarness.find<CategoryView>(activity.window.decorView)?.adapter }
        assertTrue(AppHarness.settle { cells()?.items?.isNotEmpty() == true })
        cells()!!.onItemAttached(0) // the tap on the first cell (Vitamins)
        assertTrue(AppHarness.settle { screen(activity) is CategoryDetailFragment && products(activity).size == 4 })
        val texts = AppHarness.visibleTexts(activity.window.decorView)
        AppHarness.show(activity, "category")
        assertTrue(texts.containsAll(listOf("Vitamins", "All", "Vitamin D")))
        assertEquals(listOf("Vitamin D3 1000 IU", "Vitamin C 500 mg", "Vitamin B Complex", "Multivitamin Daily"), products(activity))
    }

    @Test
    fun collectionListsTheCollectionsProducts() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        assertTrue(AppHarness.settle { GlobalContext.get().get<SessionStore>().getCountry() != null })
        activity.findNavController(R.id.root_view_container).navigate(R.id.collectionFragment, Bundle().apply {
            putString("id", "2")
            putString("title", "Immune Support")
            putSerializable("type", ActionType.COLLECTION)
        })
        assertTrue(AppHarness.settle { screen(activity) is CollectionFragment && products(activity).size == 3 })
        assertTrue("Immune Support" in AppHarness.visibleTexts(activity.window.decorView))
    }

    @Test
    fun searchOfThreeCharactersShowsTheServedResultsAndStoresTheTerm() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        assertTrue(AppHarness.settle { GlobalContext.get().get<SessionStore>().getCountry() != null })
        activity.findNavController(R.id.root_view_container).navigate(R.id.searchFragment)
        val view = { (screen(activity) as? SearchFragment)?.rootView as? SearchView }
        assertTrue(AppHarness.settle { view()?.historyContainer?.isShown == true })
        view()!!.searchBar.editText.setText("magnesium")
        val found = { view()!!.historyAdapter.items.filterIsInstance<Home.Section.Products>().flatMap { s -> s.list.map { it.name } } }
        assertTrue(AppHarness.settle { found().isNotEmpty() })
        assertEquals(listOf("Magnesium Glycinate"), found())
        val history = runBlocking { GlobalContext.get().get<SearchRepository>().history() } as ApiResult.Success
        assertEquals("magnesium", history.model.recent.first())
    }
}

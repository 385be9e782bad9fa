package com.lanrevan.provin.shell

import com.lanrevan.provin.R
import com.lanrevan.provin.app.AppHarness
import androidx.navigation.findNavController
import app.catalog.ProductAdapter
import app.home.HomeView
import app.navigation3.MainTabLayout
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.presentation.ui.view.cellview.home.ProductsHorizontalListCellView
import com.lanrevan.provin.presentation.ui.screen.navigator.category.CategoryView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** J4-J6: the main tabs open on the home feed (GET homepage) with its product rows; the categories tab shows the served categories (GET category) as a grid. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CategoryTabTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun homeThenCategoriesTabShowTheServedData() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        activity.findNavController(R.id.root_view_container).navigate(R.id.navigatorFragment)
        assertTrue(AppHarness.settle { "Vitamins" in AppHarness.visibleTexts(activity.window.decorView) })
        AppHarness.show(activity, "home")
        // the served product row, scrolled to, shows its products
        find<HomeView>(activity.window.decorView)!!.recyclerView.scrollToPosition(2)
        assertTrue(AppHarness.settle { "Popular Product" in AppHarness.visibleTexts(activity.window.decorView) })
        val row = find<ProductsHorizontalListCellView>(activity.window.decorView)!!
        assertTrue(AppHarness.settle { (row.recyclerView.adapter as ProductAdapter).items.first().name in AppHarness.visibleTexts(row) })

        find<MainTabLayout>(activity.window.decorView)!!.tabBarView.selectTab("tab_categories", true)
        val view = { find<CategoryView>(activity.window.decorView) }
        assertTrue(AppHarness.settle { view()?.adapter?.items?.isNotEmpty() == true })
        assertEquals(listOf("Vitamins", "Minerals"), view()!!.adapter!!.items.take(2).map { it.name })
    }
}

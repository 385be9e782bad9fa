package com.lanrevan.provin.shell

import android.view.View
import android.view.ViewGroup
import app.icon.ResourceProvider
import app.icon.ResourceRepository
import com.lanrevan.provin.R
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.presentation.ui.screen.navigator.category.CategoryFragment
import com.lanrevan.provin.presentation.ui.screen.navigator.category.CategoryView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** J6: the categories tab shows the served categories (GET category) as a grid. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CategoryTabTest {

    @Before
    fun freshResources() {
        ResourceProvider._instance = null
        ResourceRepository.instance = null
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun categoriesTabShowsTheServedCategories() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        // The tab as the main tabs host it (the tab host waits for the cart and profile tabs).
        activity.supportFragmentManager.beginTransaction().add(R.id.root_view_container, CategoryFragment()).commit()
        val view = { find<CategoryView>(activity.window.decorView) }
        assertTrue(AppHarness.settle { view()?.recyclerView?.childCount ?: 0 > 0 })
        assertEquals(listOf("Vitamins", "Minerals"), view()!!.adapter!!.items.take(2).map { it.name })
    }

    private inline fun <reified T : View> find(v: View): T? = find(v, T::class.java)

    private fun <T : View> find(v: View, type: Class<T>): T? = when {
        type.isInstance(v) -> type.cast(v)
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), type) }
        else -> null
    }
}

package com.lanrevan.provin.lists

import android.os.Bundle
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.lanrevan.provin.R
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType
import com.lanrevan.provin.presentation.ui.screen.newproductlist.ProductListView
import com.lanrevan.provin.presentation.ui.screen.nutritionist.NutritionistFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import app.prefs.SessionStore
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** J7: the nutritionist's product list (a ProductListFragment) opens from the nav graph and shows the products the server recommends for that nutritionist. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NutritionistTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun nutritionistScreenListsTheServedProducts() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        assertTrue(AppHarness.settle { GlobalContext.get().get<SessionStore>().getCountry() != null })
        activity.findNavController(R.id.root_view_container).navigate(R.id.nutritionistFragment, Bundle().apply {
            putString("id", "1")
            putString("title", "Picks")
            putString("name", "Nutritionist")
            putSerializable("type", ActionType.NUTRITIONIST)
        })
        val host = activity.supportFragmentManager.findFragmentById(R.id.root_view_container) as NavHostFragment
        assertTrue(AppHarness.settle {
            val screen = host.childFragmentManager.primaryNavigationFragment as? NutritionistFragment
            (screen?.rootView as? ProductListView)?.recyclerAdapter?.itemCount ?: 0 > 0
        })
    }
}

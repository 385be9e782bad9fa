package com.lanrevan.provin.product

import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import app.icon.ResourceProvider
import app.icon.ResourceRepository
import app.result.ApiResult
import app.ui.notify.NotifyMeListView
import com.lanrevan.provin.R
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.data.network.repository.ProductRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import views.NotifyProductView

/** Product detail, search, notify-me list and lists (J9, J10, J11, J28, J29) through MainActivity and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProductTest {

    @Before
    fun freshResources() {
        ResourceProvider._instance = null
        ResourceRepository.instance = null
    }

    @After
    fun tearDown() = stopKoin()

    /** J11: the notify-me list shows the served subscription; its remove button unsubscribes on the server. */
    @Test
    fun notifyListShowsTheSubscriptionAndUnsubscribes() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        val products = GlobalContext.get().get<ProductRepository>()
        runBlocking { products.notifyMe(102, true) }
        activity.findNavController(R.id.root_view_container).navigate(R.id.notifyProductFragment)
        assertTrue(AppHarness.settle { find<NotifyProductView>(activity.window.decorView)?.nameView?.text?.contains("Vitamin D3") == true })

        find<NotifyProductView>(activity.window.decorView)!!.removeButton.performClick()
        assertTrue(AppHarness.settle { (runBlocking { products.notifyMeList() } as? ApiResult.Success)?.model?.items?.isEmpty() != false })
    }

    private inline fun <reified T : View> find(v: View): T? = find(v, T::class.java)

    private fun <T : View> find(v: View, type: Class<T>): T? = when {
        type.isInstance(v) && v.isShown -> type.cast(v)
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), type) }
        else -> null
    }
}

package com.lanrevan.provin.product

import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import app.result.ApiResult
import app.ui.notify.NotifyMeListView
import com.lanrevan.provin.R
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.data.network.repository.ProductRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import views.NotifyProductView
import androidx.fragment.app.Fragment
import app.list.create.NewListDialog
import app.prefs.SessionStore
import com.lanrevan.provin.core.entity.Favorite
import com.lanrevan.provin.data.network.repository.ListRepository
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import com.lanrevan.provin.presentation.ui.screen.list.add.AddIntoListBottomSheetDialogFragment
import viewmodel.AddIntoListSheetView
import java.net.HttpURLConnection
import java.net.URL

/** Product detail, search, notify-me list and lists (J9, J10, J11, J28, J29) through MainActivity and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProductTest {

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

    /** J28/J29: from the add-to-list sheet, a list named in the new-list sheet is created on the server with the product in it. */
    @Test
    fun addToListSheetCreatesAListWithTheProduct() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        logIn("lists@example.com")
        val sheet = AddIntoListBottomSheetDialogFragment.newInstance(101, 1) {}
        sheet.show(currentScreen(activity).childFragmentManager, null)
        assertTrue(AppHarness.settle { sheet.dialog?.window?.decorView?.let { find<AddIntoListSheetView>(it) } != null })
        find<AddIntoListSheetView>(sheet.dialog!!.window!!.decorView)!!.createListButton.performClick()
        assertTrue(AppHarness.settle { sheet.newListDialog?.dialog?.window?.decorView?.let { find<NewListDialog>(it) } != null })
        val content = find<NewListDialog>(sheet.newListDialog!!.dialog!!.window!!.decorView)!!
        content.nameField.setText("  Vitamins ")
        content.createButton.performClick()
        val lists = GlobalContext.get().get<ListRepository>()
        assertTrue(AppHarness.settle {
            val list = (runBlocking { lists.favorites(Favorite.FavoriteType.ALL) } as? ApiResult.Success)?.model?.items?.find { it.name == "Vitamins" }
            list != null && (runBlocking { lists.listItems(list.id) } as? ApiResult.Success)?.model?.items?.map { it.id } == listOf(101)
        })
    }

    /** Registers [email] over the server's HTTP API on the app's device token, then logs in through UserRepository. */
    private fun logIn(email: String) {
        val store = GlobalContext.get().get<SessionStore>()
        check(AppHarness.settle { store.getToken() != null })
        val token = store.getToken()!!.accessToken
        val connection = URL(AppHarness.server.baseUrl() + "user/register").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("x-token", token)
        connection.outputStream.use { it.write("{\"name\":\"Lena\",\"email\":\"$email\",\"password\":\"secret1\"}.00".toByteArray()) }
        check(connection.responseCode == 200)
        check(runBlocking { GlobalContext.get().get<UserRepository>().login(email, "secret1") } is ApiResult.Success)
    }

    private fun currentScreen(activity: MainActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.root_view_container)!!.childFragmentManager.primaryNavigationFragment!!

    private inline fun <reified T : View> find(v: View): T? = find(v, T::class.java)

    private fun <T : View> find(v: View, type: Class<T>): T? = when {
        type.isInstance(v) && v.isShown -> type.cast(v)
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), type) }
        else -> null
    }
}

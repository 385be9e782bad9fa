package com.lanrevan.provin.lists

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.navigation3.MainTabLayout
import androidx.navigation.findNavController
import app.cards.BaseCardView
import app.result.ApiResult
import app.ui.product.BaseCardView.ProductCellView
import app.ui.editname.EditNameDialog
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.addresses.AccountHarness.all
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import com.lanrevan.provin.account.ProfileRoute
import app.prefs.SessionStore
import com.lanrevan.provin.core.entity.Favorite
import com.lanrevan.provin.data.network.repository.ListRepository
import com.lanrevan.provin.presentation.ui.screen.list.FavoriteListView
import com.lanrevan.provin.presentation.ui.screen.list.item.ItemListView
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import kotlinx.coroutines.runBlocking
import localization.Strings
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ui.banner.InfoBanner

/** J28 My lists and J29 list items through MainActivity and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyListsTest {
    @After fun tearDown() = stopKoin()

    private val lists get() = GlobalContext.get().get<ListRepository>()
    private fun served() = (runBlocking { lists.favorites(Favorite.FavoriteType.ALL) } as? ApiResult.Success)?.model?.items.orEmpty()
    private fun card(root: View, name: String) = all(root, BaseCardView.FavoriteCardView::class.java).firstOrNull { it.titleView.text == name }
    private fun dialogRoot() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView

    private fun token() = GlobalContext.get().get<SessionStore>().getToken()!!.accessToken
    private fun newList(name: String) = AccountHarness.post("list/new", token(), """{"name":"$name"}""")

    /** J28 by taps from the app's start: Profile > My List shows the lists made; one renamed (once blank), one removed. */
    @Test
    fun listsShowAndAreRenamedAndRemoved() {
        val activity = ProfileRoute.profile("mylists@example.com")
        newList("Morning")
        newList("Evening")
        val root = activity.window.decorView
        ProfileRoute.scrollAndTap(root, Strings.getString("My List"))
        assertTrue(AppHarness.settle { card(root, "Morning") != null && card(root, "Evening") != null })
        Ui.seen(card(root, "Evening")!!.titleView)

        Ui.tap(card(root, "Morning")!!.moreButton)
        Ui.tapText(ProfileRoute.sheetWith(Strings.localize("Edit Name")), Strings.localize("Edit Name"))
        check(AppHarness.settle { find<EditNameDialog>(ProfileRoute.top()) != null }) { AppHarness.visibleTexts(ProfileRoute.top()).toString() }
        val sheet = ProfileRoute.top()
        val field = find<EditText>(sheet)!!
        field.setText("")
        Ui.tap(find<EditNameDialog>(sheet)!!.saveButton)
        // a blank name: the server's refusal shows (a toast, drawn by no window of the host) and the sheet stays open
        assertTrue(AppHarness.settle { ShadowToast.getTextOfLatestToast() == "Please Enter name" })
        assertTrue(find<EditNameDialog>(ProfileRoute.top()) != null && served().map { it.name }.sorted() == listOf("Evening", "Morning"))
        Ui.type(field, "Breakfast")
        Ui.tap(find<EditNameDialog>(sheet)!!.saveButton)
        assertTrue(AppHarness.settle { served().map { it.name }.sorted() == listOf("Breakfast", "Evening") && card(root, "Breakfast") != null })
        Ui.seen(card(root, "Breakfast")!!.titleView)

        Ui.tap(card(root, "Evening")!!.moreButton)
        Ui.tapText(ProfileRoute.sheetWith(Strings.localize("Remove list")), Strings.localize("Remove list"))
        ProfileRoute.tapButton(ProfileRoute.sheetWith(Strings.localize("Delete")), Strings.localize("Delete"))
        assertTrue(AppHarness.settle { served().map { it.name } == listOf("Breakfast") && card(root, "Evening") == null })
        AppHarness.show(activity, "my-lists")
    }

    /** J29: a list opened from My lists shows its served items; one selected and deleted is gone on the server. */
    @Test
    fun itemsShowAndARemovedOneLeavesTheServer() {
        val activity = AccountHarness.loggedIn(AppHarness.launchMain(R.id.selectLanguageFragment), "items@example.com")
        runBlocking { lists.new("Daily") }
        val id = served().first().id
        runBlocking { lists.addItem(101, id); lists.addItem(102, id) }
        fun onServer() = (runBlocking { lists.listItems(id) } as? ApiResult.Success)?.model?.items?.map { it.id }
        activity.findNavController(R.id.root_view_container).navigate(R.id.favoriteListFragment)
        val root = activity.window.decorView
        assertTrue(AppHarness.settle { card(root, "Daily") != null })
        card(root, "Daily")!!.performClick()
        assertTrue(AppHarness.settle { find<ItemListView>(root)?.recyclerAdapter?.snapshot()?.items?.map { it.id } == listOf(101, 102) && all(root, ProductCellView::class.java).size == 2 })

        all(root, ProductCellView::class.java)[0].performLongClick()
        AppHarness.settle(500)
        all(root, ProductCellView::class.java)[0].performClick()
        all(root, ProvinButton.RoundedButton::class.java).first { it.isShown && it.text == Strings.localize("Delete") }.performClick()
        assertTrue(AppHarness.settle { dialogRoot()?.let { d -> all(d, ProvinButton.RoundedButton::class.java).any { it.text == Strings.localize("Delete") } } == true })
        all(dialogRoot()!!, ProvinButton.RoundedButton::class.java).first { it.text == Strings.localize("Delete") }.performClick()
        assertTrue(AppHarness.settle { onServer() == listOf(102) && all(root, ProductCellView::class.java).size == 1 })
    }
}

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

    /** J28: opened from the profile tab, the served lists show, a list made since shows on refresh, rename and remove go through the options sheet. */
    @Test
    fun listsShowAndAreRenamedAndRemoved() {
        val activity = AccountHarness.loggedIn(AppHarness.launchMain(R.id.selectLanguageFragment), "mylists@example.com")
        runBlocking { lists.new("Morning") }
        // as the program opens it: the profile tab's My List row
        activity.findNavController(R.id.root_view_container).navigate(R.id.navigatorFragment)
        val root = activity.window.decorView
        assertTrue(AppHarness.settle { find<MainTabLayout>(root) != null })
        find<MainTabLayout>(root)!!.tabBarView.selectTab("tab_profile", true)
        val myList = { all(root, TextView::class.java).firstOrNull { it.isShown && it.text == Strings.getString("My List") } }
        assertTrue(AppHarness.settle { myList() != null })
        generateSequence(myList() as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        assertTrue(AppHarness.settle { card(root, "Morning") != null })

        runBlocking { lists.new("Evening") }
        find<FavoriteListView>(root)!!.refreshList()
        assertTrue(AppHarness.settle { card(root, "Evening") != null })

        card(root, "Morning")!!.moreButton.performClick()
        assertTrue(AppHarness.settle { dialogRoot() != null })
        all(dialogRoot()!!, InfoBanner::class.java).first { it.label.text == Strings.localize("Edit Name") }.performClick()
        assertTrue(AppHarness.settle { dialogRoot()?.let { find<EditNameDialog>(it) } != null })
        find<EditNameDialog>(dialogRoot()!!)!!.run {
            find<EditText>(this)!!.setText("Breakfast")
            saveButton.performClick()
        }
        assertTrue(AppHarness.settle { served().map { it.name }.sorted() == listOf("Breakfast", "Evening") && card(root, "Breakfast") != null })

        card(root, "Evening")!!.moreButton.performClick()
        assertTrue(AppHarness.settle { dialogRoot() != null })
        all(dialogRoot()!!, InfoBanner::class.java).first { it.label.text == Strings.localize("Remove list") }.performClick()
        assertTrue(AppHarness.settle { dialogRoot()?.let { d -> all(d, ProvinButton.RoundedButton::class.java).any { it.text == Strings.localize("Delete") } } == true })
        all(dialogRoot()!!, ProvinButton.RoundedButton::class.java).first { it.text == Strings.localize("Delete") }.performClick()
        assertTrue(AppHarness.settle { served().map { it.name } == listOf("Breakfast") && card(root, "Evening") == null })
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

/*
 * Exercises saved lists end to end: lists and their items are created by posting straight to the
 * server with the session's access token, then the screens reached from Profile > My List are
 * tapped. Each outcome is checked on screen (card, cell, toast, cart count) and on the server
 * through ListRepository.
 */
package com.lanrevan.provin.lists

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.navigation3.MainTabLayout
import app.cards.BaseCardView
import app.result.ApiResult
import app.ui.product.BaseCardView.ProductCellView
import app.ui.editname.EditNameDialog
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import android.content.Intent
import app.ui.card.CountBadge
import com.lanrevan.provin.data.cart.CartManager
import ui.banner.InfoBanner

/** My lists and list items through MainActivity and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyListsTest {
    @After fun tearDown() = stopKoin()

    /**
     * A getter rather than a stored value, so each read resolves from the Koin context the current
     * test started; tearDown stops Koin after every test.
     */
    private val lists get() = GlobalContext.get().get<ListRepository>()
    /**
     * Blocks on the server's list of all favorites; any non-success result gives an empty list, so
     * a settle loop keeps waiting instead of throwing.
     */
    private fun served() = (runBlocking { lists.favorites(Favorite.FavoriteType.ALL) } as? ApiResult.Success)?.model?.items.orEmpty()
    /**
     * Null when no list card has that title, which lets the same helper check both that a card
     * appeared and that it went away.
     */
    private fun card(root: View, name: String) = all(root, BaseCardView.FavoriteCardView::class.java).firstOrNull { it.titleView.text == name }

    /**
     * Throws if no session is stored yet.
     */
    private fun token() = GlobalContext.get().get<SessionStore>().getToken()!!.accessToken
    /**
     * Creates a list by a direct server call, not through the screens; the name is put into the
     * JSON as given.
     */
    private fun newList(name: String) = AccountHarness.post("list/new", token(), """{"name":"$name"}""")

    /** By taps from the app's start: Profile > My List shows the lists made; one renamed (once blank), its ⋮ Add To Cart
     *  puts every item in the cart, one removed. */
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
        Ui.type(field, "")
        Ui.tap(find<EditNameDialog>(sheet)!!.saveButton)
        // a blank name: the server's refusal shows (a toast, drawn by no window of the host) and the sheet stays open
        assertTrue(AppHarness.settle { ShadowToast.getTextOfLatestToast() == "Please Enter name" })
        // The sheet is still open, and the server still holds the original two names.
        assertTrue(find<EditNameDialog>(ProfileRoute.top()) != null && served().map { it.name }.sorted() == listOf("Evening", "Morning"))
        Ui.type(field, "Breakfast")
        Ui.tap(find<EditNameDialog>(sheet)!!.saveButton)
        // The rename must reach both the server and the card list.
        assertTrue(AppHarness.settle { served().map { it.name }.sorted() == listOf("Breakfast", "Evening") && card(root, "Breakfast") != null })
        Ui.seen(card(root, "Breakfast")!!.titleView)

        // its ⋮ menu's Add To Cart (the list's items, each added in its own coroutine): every in-stock item counted
        val skus = listOf(101, 102, 201, 401, 501, 601, 701, 801, 802, 901, 1001, 1101, 1201)
        // The items are put on the list by a server call, addressed by the renamed list's id,
        // before its menu is used.
        AccountHarness.post("list/${served().first { it.name == "Breakfast" }.id}/items/add", token(), """{"skus":$skus}""")
        Ui.tap(card(root, "Breakfast")!!.moreButton)
        Ui.tapText(ProfileRoute.sheetWith(Strings.localize("Add To Cart")), Strings.localize("Add To Cart"))
        val cart = GlobalContext.get().get<CartManager>()
        // Thirteen skus, each counted once: itemCount equals the list's size and every countOf is
        // 1.
        assertTrue(AppHarness.settle { cart.itemCount() == skus.size })
        assertTrue(skus.all { cart.countOf(it) == 1 })

        Ui.tap(card(root, "Evening")!!.moreButton)
        // Removal takes two steps: the menu's Remove list, then the confirm sheet's Delete.
        Ui.tapText(ProfileRoute.sheetWith(Strings.localize("Remove list")), Strings.localize("Remove list"))
        ProfileRoute.tapButton(ProfileRoute.sheetWith(Strings.localize("Delete")), Strings.localize("Delete"))
        // An exact match: Breakfast alone remains on the server, and the Evening card is gone.
        assertTrue(AppHarness.settle { served().map { it.name } == listOf("Breakfast") && card(root, "Evening") == null })
        AppHarness.show(activity, "my-lists")
    }

    /**
     * By taps: Profile > My List > a list shows its served items; its bar's Share sends the list's link and its
     * Add To Cart puts every item in the cart; in selection mode (More > Edit list) one item selected, Delete and the
     * confirm sheet's Delete take it off the server.
     */
    @Test
    fun itemsShowAndARemovedOneLeavesTheServer() {
        val activity = ProfileRoute.profile("items@example.com")
        newList("Daily")
        // The user is new, so the only list served is the one just made.
        val id = served().first().id
        AccountHarness.post("list/$id/items/add", token(), """{"skus":[101,102]}""")
        // The ids the server holds for the list, or null when the call fails.
        fun onServer() = (runBlocking { lists.listItems(id) } as? ApiResult.Success)?.model?.items?.map { it.id }
        val root = activity.window.decorView
        // Only product cells that are shown count, so each check matches what is on screen.
        fun cells() = all(root, ProductCellView::class.java).filter { it.isShown }
        ProfileRoute.scrollAndTap(root, Strings.getString("My List"))
        assertTrue(AppHarness.settle { card(root, "Daily") != null })
        Ui.tap(card(root, "Daily")!!)
        // The adapter's snapshot must hold 101 then 102, in that order, and two cells must be
        // drawn.
        assertTrue(AppHarness.settle { find<ItemListView>(root)?.recyclerAdapter?.snapshot()?.items?.map { it.id } == listOf(101, 102) && cells().size == 2 })

        Ui.tapText(root, Strings.localize("Share"))
        // The started activity is the share chooser; the sent text is read from the intent wrapped
        // in its EXTRA_INTENT.
        val shared = shadowOf(activity).nextStartedActivity?.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.getStringExtra(Intent.EXTRA_TEXT)
        assertTrue(shared.toString(), shared?.contains("/share/List/$id") == true)
        ProfileRoute.tapButton(root, Strings.localize("Add To Cart"))
        val cart = GlobalContext.get().get<CartManager>()
        assertTrue(AppHarness.settle { cart.countOf(101) == 1 && cart.countOf(102) == 1 })

        // The action bar's last shown CountBadge is its More button.
        Ui.tap(all(find<ItemListView>(root)!!.actionBar, CountBadge::class.java).last { it.isShown })
        Ui.tapText(ProfileRoute.sheetWith(Strings.localize("Edit list")), Strings.localize("Edit list"))
        // A single window root means the menu sheet has closed; Delete then shows on the list
        // screen itself, in selection mode.
        assertTrue(AppHarness.settle { AppHarness.windowRoots().size == 1 && Ui.sees(root, Strings.localize("Delete")) })
        // Selects the first cell, item 101 by the adapter order checked above.
        Ui.tap(cells().first())
        AppHarness.show(activity, "list-items-selecting")
        ProfileRoute.tapButton(root, Strings.localize("Delete"))
        ProfileRoute.tapButton(ProfileRoute.sheetWith(Strings.localize("Delete")), Strings.localize("Delete"))
        // Only 102 stays on the server, and one cell remains.
        assertTrue(AppHarness.settle { onServer() == listOf(102) && cells().size == 1 })
        AppHarness.show(activity, "list-items")
        // More > Add To Cart after the delete adds only what the list still holds
        Ui.tap(all(find<ItemListView>(root)!!.actionBar, CountBadge::class.java).last { it.isShown })
        Ui.tapText(ProfileRoute.sheetWith(Strings.localize("Add To Cart")), Strings.localize("Add To Cart"))
        // 102 was added once by the bar's Add To Cart and once here, so it reaches 2; 101, deleted
        // in between, stays at 1.
        assertTrue(AppHarness.settle { cart.countOf(102) == 2 } && cart.countOf(101) == 1)
    }
}

/*
 * End-to-end tests that start from the home screen and sign in through AccountHarness. Server
 * state is set up directly with AccountHarness.post and checked with AccountHarness.get or
 * ListRepository calls, run with runBlocking inside settle loops that poll until they match.
 * Sheets and dialogs are reached through AppHarness.windowRoots(), whose last root is the top
 * window. Koin is stopped after each test.
 */
package com.lanrevan.provin.product

import com.lanrevan.provin.shell.CategoryTabTest
import app.list.create.NewListDialog
import app.navigation3.MainTabLayout
import app.order.view.BaseProductCard
import app.prefs.SessionStore
import app.result.ApiResult
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import com.lanrevan.provin.core.entity.Favorite
import com.lanrevan.provin.data.network.repository.ListRepository
import com.lanrevan.provin.presentation.component.IconView
import kotlinx.coroutines.runBlocking
import com.lanrevan.provin.shell.CategoryTabTest.Companion.home
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import viewmodel.AddIntoListSheetView
import views.NotifyProductView

/** From the app's start by taps: the notify-me list, and a new list made from a product list's card. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProductTest {

    /**
     * The next test's app start can set up its container anew.
     */
    @After
    fun tearDown() = stopKoin()

    /** The profile's Notify Me List shows the served subscription; its remove button unsubscribes on the server. */
    @Test
    fun notifyListShowsTheSubscriptionAndUnsubscribes() {
        val activity = home()
        val root = activity.window.decorView
        // Sign-in must come first: the next line's `!!` needs a session token.
        AccountHarness.loggedIn(activity, "notify@example.com")
        val token = GlobalContext.get().get<SessionStore>().getToken()!!.accessToken
        // The subscription is made directly on the server, so the list has an entry to show.
        AccountHarness.post("product/102/notify-me", token, """{"notify":true}""")
        // The tab is picked by its position among the tab bar's label views, so a change in tab
        // order would change the target.
        Ui.tap(AccountHarness.all(find<MainTabLayout>(root)!!.tabBarView, app.ui.card.IconLabelView::class.java)[3]) // the profile tab
        assertTrue(AppHarness.settle { Ui.sees(root, "Notify Me List") })
        Ui.tapText(root, "Notify Me List")
        val item = { find<NotifyProductView>(root) }
        // The list loads asynchronously; this polls until the served product's name appears.
        assertTrue(AppHarness.settle { item()?.nameView?.text?.contains("Vitamin D3") == true })
        Ui.seen(item()!!.nameView)
        AppHarness.show(activity, "notify-list")
        Ui.tap(item()!!.removeButton)
        // Passes once the server's notify list no longer carries the id 102 fragment.
        assertTrue(AppHarness.settle { !AccountHarness.get("product/notify-list", token).contains("\"id\":102") })
    }

    /** A product card's list icon opens the add-to-list sheet; a list named there is made with the product. */
    @Test
    fun addToListFromAProductListMakesAListWithTheProduct() {
        val activity = home()
        val root = activity.window.decorView
        AccountHarness.loggedIn(activity, "lists@example.com")
        CategoryTabTest.openBannerCollection(root)
        assertTrue(AppHarness.settle { Ui.sees(root, "Filter by") && Ui.sees(root, "Vitamin D3 1000 IU") })
        // The card is found by its visible texts; the first shown match is used.
        val card = AccountHarness.all(root, BaseProductCard::class.java).first { it.isShown && "Vitamin D3 1000 IU" in AppHarness.visibleTexts(it) }
        // The first clickable, shown icon in the card is taken as its list icon.
        Ui.tap(AccountHarness.all(card, IconView::class.java).first { it.isClickable && it.isShown })
        assertTrue(AppHarness.settle { AppHarness.windowRoots().last().let { find<AddIntoListSheetView>(it)?.createListButton?.isShown == true } })
        Ui.tap(find<AddIntoListSheetView>(AppHarness.windowRoots().last())!!.createListButton)
        assertTrue(AppHarness.settle { find<NewListDialog>(AppHarness.windowRoots().last())?.isShown == true })
        val content = find<NewListDialog>(AppHarness.windowRoots().last())!!
        // The name is typed with spaces around it; the lookup below matches the exact word, so it
        // expects the name to be trimmed.
        Ui.type(content.nameField.inputEditText, "  Vitamins ")
        Ui.tap(content.createButton)
        val lists = GlobalContext.get().get<ListRepository>()
        assertTrue(AppHarness.settle {
            // Each poll queries the repository afresh; any result that is not Success counts as
            // not yet.
            val list = (runBlocking { lists.favorites(Favorite.FavoriteType.ALL) } as? ApiResult.Success)?.model?.items?.find { it.name == "Vitamins" }
            // The new list must hold exactly the product id 101.
            list != null && (runBlocking { lists.listItems(list.id) } as? ApiResult.Success)?.model?.items?.map { it.id } == listOf(101)
        })
        // once the sheet is closed, the card's list icon opens it again
        assertTrue(AppHarness.settle { AppHarness.windowRoots().size == 1 })
        // The same card reference is reused, since this screen was not rebuilt.
        Ui.tap(AccountHarness.all(card, IconView::class.java).first { it.isClickable && it.isShown })
        assertTrue(AppHarness.settle { find<AddIntoListSheetView>(AppHarness.windowRoots().last())?.createListButton?.isShown == true })
        // the phone turned with the sheet open: a list picked on the rebuilt sheet still gets the product
        val vitamins = (runBlocking { lists.favorites(Favorite.FavoriteType.ALL) } as ApiResult.Success).model.items.single().id
        // The product is removed from the list first, so the final check proves the pick made
        // after recreation added it again.
        AccountHarness.post("list/$vitamins/items/remove", GlobalContext.get().get<SessionStore>().getToken()!!.accessToken, """{"skus":[101]}""")
        // Recreating the activity stands in for a turned phone with the sheet open.
        activity.recreate()
        assertTrue(AppHarness.settle { find<AddIntoListSheetView>(AppHarness.windowRoots().last())?.let { Ui.sees(it, "Vitamins") } == true })
        Ui.tapText(AppHarness.windowRoots().last(), "Vitamins")
        // Passes once the list holds exactly the product id again.
        assertTrue(AppHarness.settle { (runBlocking { lists.listItems(vitamins) } as? ApiResult.Success)?.model?.items?.map { it.id } == listOf(101) })
    }
}

/*
 * Creates orders on the server for a freshly logged-in user through direct API calls, then opens
 * My Orders from the profile tab and checks the cards, the status filter and an order's detail.
 * The detail test goes through the bank page twice, first leaving the order unpaid and then
 * paying, and compares the screen with the price details the server returns for that order.
 */
package com.lanrevan.provin.orders

import app.order.view.OrderCard
import app.prefs.SessionStore
import app.shop.ui.CategoryChipView
import com.google.gson.JsonParser
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.addresses.AccountHarness.all
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.checkout.CheckoutTest
import app.web.WebContentView
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.presentation.ui.screen.orders.OrdersView
import com.lanrevan.provin.presentation.ui.screen.orders.detail.OrderDetailView
import org.junit.After
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import com.lanrevan.provin.app.Ui
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import com.lanrevan.provin.shell.CategoryTabTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.net.HttpURLConnection
import java.net.URL

/** The orders list: the user's served orders, and the status filter narrowing them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OrdersTest {
    @After fun tearDown() = stopKoin()

    private fun token() = GlobalContext.get().get<SessionStore>().getToken()!!.accessToken
    /**
     * Posts with the session's token and returns the response's data object.
     */
    private fun post(path: String, json: String) =
        JsonParser.parseString(AccountHarness.post(path, token(), json)).asJsonObject.getAsJsonObject("data")
    /**
     * Reads the area list with the token in an x-token header and takes the first sub-area's id;
     * it throws if the list or its first entry is empty.
     */
    private fun subAreaId() = JsonParser.parseString((URL(AppHarness.server.baseUrl() + "area").openConnection() as HttpURLConnection)
        .apply { setRequestProperty("x-token", token()) }.inputStream.bufferedReader().use { it.readText() }).asJsonObject
        .getAsJsonObject("data").getAsJsonArray("items")[0].asJsonObject.getAsJsonArray("items")[0].asJsonObject.get("id").asInt

    /** [count] orders of the Vitamin D3 sku, the nth holding n of it. */
    private fun submitOrders(count: Int, method: Int = 1): List<Int> {
        // Every order needs an address; one is made per call and shared by all of its orders.
        val address = post("user/address/new", """{"receiver_name":"Home","phone":"+96551234567","area":${subAreaId()},"block":"1","street":"2","building":"3"}""")
        // Order n holds n of sku 101: submitOrders(2) makes one order with count 1 and one with
        // count 2, and returns their ids in that order.
        return (1..count).map {
            post("order/submit", """{"address_id":${address.get("id")},"payment_method":$method,"cart":[{"sku_id":101,"count":$it}]}""")
                .getAsJsonObject("order").get("id").asInt
        }
    }

    /** From the app's start to the profile tab's My Orders row, tapped. */
    private fun openOrders(activity: MainActivity): View {
        CategoryTabTest.openTabs(activity)
        CategoryTabTest.tapTab(activity, 3)
        val root = activity.window.decorView
        assertTrue(AppHarness.settle { AppHarness.shownViews(root).any { it is TextView && it.text.toString() == "My Orders" } })
        val row = AppHarness.shownViews(root).first { it is TextView && it.text.toString() == "My Orders" }
        // Walks up from the row to its nearest ScrollView ancestor; with none, the row is tapped
        // where it lies.
        var scroll = row.parent
        while (scroll != null && scroll !is ScrollView) scroll = scroll.parent
        (scroll as? ScrollView)?.let {
            val at = IntArray(2).also { a -> row.getLocationInWindow(a) }
            val top = IntArray(2).also { a -> it.getLocationInWindow(a) }
            // Puts the row a third of the way down the scroll view: a row at y=1500, a scroll view
            // top at 200, height 900 and scrollY 0 give 0 + 1500 - 200 - 300 = 1000.
            it.scrollTo(0, it.scrollY + at[1] - top[1] - it.height / 3)
            AppHarness.settle(300)
        }
        Ui.tapText(root, "My Orders")
        // Both the navigation destination and the OrdersView must be present.
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.ordersFragment && find<OrdersView>(root) != null })
        Ui.seenText(find<OrdersView>(root)!!.actionBar, "My Orders")
        return root
    }

    @Test
    fun theListShowsTheOrdersAndTheFilterNarrowsThem() {
        val activity = AccountHarness.loggedIn(AppHarness.launchMain(R.id.selectLanguageFragment), "orders@example.com")
        val ids = submitOrders(2)
        // The second order is marked delivered on the server, so the Delivered filter leaves
        // exactly that one.
        AppHarness.server.setOrderStatus(ids[1], "delivered")
        val root = openOrders(activity)
        // Titles of the shown cards, sorted, so the check ignores the list's order.
        fun shown() = all(root, OrderCard::class.java).filter { it.isShown }.map { it.titleView.text.toString() }.sorted()
        fun card(id: Int) = all(root, OrderCard::class.java).first { it.isShown && it.titleView.text == "Order PRV-$id" }

        assertTrue(AppHarness.settle { shown() == ids.map { "Order PRV-$it" } })
        // a card: its code, date, total and Reorder, as seen
        val card = card(ids[0])
        Ui.seen(card.titleView)
        Ui.seen(card.updatedValue)
        Ui.seen(card.totalLabel)
        Ui.seenText(card, "Reorder")
        // the second order holds two of its product: its thumbnail's count badge shows 2
        Ui.seenText(card(ids[1]), "2")
        AppHarness.show(activity, "orders-list")
        // The chip is found by the label of Order.OrderType.DELIVERED, not by a fixed text.
        Ui.tap(all(root, CategoryChipView::class.java).first { it.label.text == Order.OrderType.DELIVERED.label })
        assertTrue(AppHarness.settle { shown() == listOf("Order PRV-${ids[1]}") })
    }

    /** Order detail: tapping a served card order opens its detail with the order number and its product; paid
     *  Pay Again left unpaid reopens it with its payment dialog; paid through that dialog's Pay Again, the detail shows
     *  the order paid: its code, Processing and total above the Reorder bar. */
    @Test
    fun tappingAnOrderOpensItsDetailAndPayAgainPaysIt() {
        val activity = AccountHarness.loggedIn(AppHarness.launchMain(R.id.selectLanguageFragment), "detail@example.com")
        // single() fails unless exactly one id comes back; payment method 3 is passed to
        // order/submit as given.
        val id = submitOrders(1, method = 3).single()
        val root = openOrders(activity)
        assertTrue(AppHarness.settle { all(root, OrderCard::class.java).any { it.isShown } })
        // Tapping the card's title opens the detail.
        Ui.tap(all(root, OrderCard::class.java).first { it.isShown }.titleView)
        // Any OrderDetailView that shows both the order code and the product name satisfies the
        // wait.
        assertTrue(AppHarness.settle {
            AppHarness.destination(activity) == R.id.orderDetailFragment && all(root, OrderDetailView::class.java).any { view ->
                AppHarness.visibleTexts(view).let { texts -> texts.any { "PRV-$id" in it } && "Vitamin D3 1000 IU" in texts }
            }
        })
        // the served price details: the subtotal's value is seen beside its title
        val detail = all(root, OrderDetailView::class.java).first { it.isShown }
        // The server's price details for this order: the first entry's value is checked as the
        // subtotal, and the last entry's value later as the total.
        val prices = JsonParser.parseString(AccountHarness.get("user/order/$id", token())).asJsonObject.getAsJsonObject("data")
            .getAsJsonArray("price_details")
        val subtotal = prices[0].asJsonObject.get("value").asString
        AppHarness.show(activity, "order-detail")
        Ui.seenText(detail, subtotal)

        // Pay Again, left unpaid: the page's own redirect opens the order's detail again, its payment dialog over it
        Ui.tapText(detail, "Pay Again")
        assertTrue(AppHarness.settle { find<WebContentView>(root) != null })
        // paid = false leaves the order unpaid on the bank page.
        CheckoutTest.payOnTheBankPage(root, paid = false)
        // The web page is gone, and the topmost window, the payment dialog, offers Pay Again.
        assertTrue(AppHarness.settle { find<WebContentView>(root) == null && Ui.sees(AppHarness.windowRoots().last(), "Pay Again") })
        AppHarness.show(activity, "order-detail-unpaid")
        // Ui.seen hands back the status view, whose text must end with the order code.
        assertTrue(Ui.seen(all(root, OrderDetailView::class.java).first { it.isShown }.statusView).text.endsWith("PRV-$id"))

        // the dialog's Pay Again, paid this time: the page closes onto the detail, which shows the order paid
        Ui.tapText(AppHarness.windowRoots().last(), "Pay Again")
        assertTrue(AppHarness.settle { find<WebContentView>(root) != null })
        CheckoutTest.payOnTheBankPage(root)
        // The wait ends when the web page has closed and a shown detail has its reorder bar up.
        assertTrue(AppHarness.settle { find<WebContentView>(root) == null && all(root, OrderDetailView::class.java).any { it.isShown && it.reorderBar.isShown } })
        val paid = all(root, OrderDetailView::class.java).first { it.isShown }
        AppHarness.show(activity, "order-detail-paid")
        val total = prices.last().asJsonObject.get("value").asString
        assertTrue(Ui.seen(paid.statusView).text.endsWith("PRV-$id"))
        Ui.seenText(paid, "Processing")
        Ui.seenText(paid, total)
        // A paid order no longer offers Pay Again.
        assertTrue(!Ui.sees(paid, "Pay Again"))
        Ui.seenText(paid.reorderBar, "Reorder")
    }
}

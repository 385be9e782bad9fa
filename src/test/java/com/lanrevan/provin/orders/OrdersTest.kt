package com.lanrevan.provin.orders

import androidx.navigation.findNavController
import app.order.view.OrderCard
import app.prefs.SessionStore
import app.shop.ui.CategoryChipView
import com.google.gson.JsonParser
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.addresses.AccountHarness.all
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.presentation.ui.screen.orders.detail.OrderDetailView
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.net.HttpURLConnection
import java.net.URL

/** J14 the orders list: the user's served orders, and the status filter narrowing them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OrdersTest {
    @After fun tearDown() = stopKoin()

    private fun token() = GlobalContext.get().get<SessionStore>().getToken()!!.accessToken
    private fun post(path: String, json: String) =
        JsonParser.parseString(AccountHarness.post(path, token(), json)).asJsonObject.getAsJsonObject("data")
    private fun subAreaId() = JsonParser.parseString((URL(AppHarness.server.baseUrl() + "area").openConnection() as HttpURLConnection)
        .apply { setRequestProperty("x-token", token()) }.inputStream.bufferedReader().use { it.readText() }).asJsonObject
        .getAsJsonObject("data").getAsJsonArray("items")[0].asJsonObject.getAsJsonArray("items")[0].asJsonObject.get("id").asInt

    private fun submitOrders(count: Int): List<Int> {
        val address = post("user/address/new", """{"receiver_name":"Home","phone":"+96551234567","area":${subAreaId()},"block":"1","street":"2","building":"3"}""")
        return (1..count).map {
            post("order/submit", """{"address_id":${address.get("id")},"payment_method":1,"cart":[{"sku_id":101,"count":1}]}""")
                .getAsJsonObject("order").get("id").asInt
        }
    }

    @Test
    fun theListShowsTheOrdersAndTheFilterNarrowsThem() {
        val activity = AccountHarness.loggedIn(AppHarness.launchMain(R.id.selectLanguageFragment), "orders@example.com")
        val ids = submitOrders(2)
        AppHarness.server.setOrderStatus(ids[1], "delivered")
        activity.findNavController(R.id.root_view_container).navigate(R.id.ordersFragment)
        val root = activity.window.decorView
        fun shown() = all(root, OrderCard::class.java).filter { it.isShown }.map { it.titleView.text.toString() }.sorted()

        assertTrue(AppHarness.settle { shown() == ids.map { "Order PRV-$it" } })
        all(root, CategoryChipView::class.java).first { it.label.text == Order.OrderType.DELIVERED.label }.performClick()
        assertTrue(AppHarness.settle { shown() == listOf("Order PRV-${ids[1]}") })
    }

    /** J14 order detail: tapping a served order opens its detail with the order number and its product. */
    @Test
    fun tappingAnOrderOpensItsDetail() {
        val activity = AccountHarness.loggedIn(AppHarness.launchMain(R.id.selectLanguageFragment), "detail@example.com")
        val id = submitOrders(1).single()
        activity.findNavController(R.id.root_view_container).navigate(R.id.ordersFragment)
        val root = activity.window.decorView
        assertTrue(AppHarness.settle { all(root, OrderCard::class.java).any { it.isShown } })
        all(root, OrderCard::class.java).first { it.isShown }.performClick()
        assertTrue(AppHarness.settle {
            AppHarness.destination(activity) == R.id.orderDetailFragment && all(root, OrderDetailView::class.java).any { view ->
                AppHarness.visibleTexts(view).let { texts -> texts.any { "PRV-$id" in it } && "Vitamin D3 1000 IU" in texts }
            }
        })
    }
}

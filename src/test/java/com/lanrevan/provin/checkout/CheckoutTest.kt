/*
 * Drives checkout end to end under Robolectric, with the app built by Koin, a logged-in user and
 * the harness's local server. Each test starts in onTheCart, which signs in, adds addresses
 * through the API and fills the CartManager. toStepTwo then walks step one's address screen and
 * the shipping sheet. toTheBankPage and payOnTheBankPage carry a card order into the bank web page
 * and back. The helpers must run in this order, because each one expects the screen the previous
 * one left, and all of them reach the app's objects through the shared koin getter.
 */
package com.lanrevan.provin.checkout

import android.view.View
import android.widget.ScrollView
import app.model.CartItem
import app.prefs.SessionStore
import com.lanrevan.provin.shell.CategoryTabTest
import com.google.gson.JsonParser
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.addresses.AccountHarness.all
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import com.lanrevan.provin.presentation.ui.screen.checkout.step2.StepTwoView
import app.checkout.step1.AddressSelectionView
import app.order.view.ContactCard
import com.lanrevan.provin.account.ProfileRoute
import com.lanrevan.provin.presentation.component.IconView
import android.webkit.WebView
import app.web.WebContentView
import kotlinx.coroutines.runBlocking
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Checkout, as a returning user with products in the cart: the cart's Buy Now opens step one with the
 * served address, Continue prices the cart and opens the shipping choice, its confirmation opens step two's
 * screen (items, amounts, coupon, payment methods), and Submit Order places the order; a card order paid on the bank
 * page goes on to step three.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CheckoutTest {
    /**
     * Koin keeps its container in a global context; stopping it after each test lets the next
     * test's launch build its own graph instead of finding this one.
     */
    @After fun tearDown() = stopKoin()

    /**
     * A getter, so it is read on every use and always reaches the graph of the current test's
     * launch.
     */
    private val koin get() = GlobalContext.get()
    /**
     * The access token of the session the harness signed in; the !! fails the test if none was
     * stored. It lets the test call the server's API directly, outside the screens.
     */
    private fun token() = koin.get<SessionStore>().getToken()!!.accessToken

    /** From the app's start (language screen, onboarding skipped) to the cart tab, as [email] with two of sku 101 in the cart and a served address for each of [receivers]. */
    private fun onTheCart(email: String, receivers: List<String> = listOf("Home")): MainActivity {
        // The launch begins on the language screen, so it runs through the app's real start before
        // loggedIn signs in as email.
        val activity = AccountHarness.loggedIn(AppHarness.launchMain(R.id.selectLanguageFragment), email)
        // Takes the id at data.items[0].items[0] of the server's area list, so every address uses
        // an area the server knows.
        val area = JsonParser.parseString(AccountHarness.get("area", token())).asJsonObject.getAsJsonObject("data")
            .getAsJsonArray("items")[0].asJsonObject.getAsJsonArray("items")[0].asJsonObject.get("id").asInt
        // One address per receiver is created before the cart opens, so step one finds them
        // already served; an empty list leaves the user with none.
        for (receiver in receivers) AccountHarness.post("user/address/new", token(),
            """{"receiver_name":"$receiver","phone":"+96551234567","area":$area,"block":"1","street":"2","building":"3"}""")
        // the app loads its stored cart in the background at start
        assertTrue(AppHarness.settle { koin.get<CartManager>().initialized })
        // runBlocking waits until the add has finished, so the cart already holds the item when
        // its tab opens.
        runBlocking {
            // Two of sku 101 at 4.5, which step two shows as KD 4.500 for the item.
            koin.get<CartManager>().addToCart(CartItem.Product(1, "Vitamin D3 1000 IU", listOf("a.png")),
                CartItem.Sku(101, 25, "60 capsules", 4.5, null, null, null), 2, Origin(Origin.FromType.PROVIN))
        }
        CategoryTabTest.openTabs(activity)
        CategoryTabTest.tapTab(activity, 2)
        // Buy Now appears only once the cart tab shows the added item.
        assertTrue(AppHarness.settle { Ui.sees(activity.window.decorView, "Buy Now") })
        return activity
    }

    /** From the cart through step one and the shipping choice to step two's screen. */
    private fun toStepTwo(activity: MainActivity): StepTwoView {
        val root = activity.window.decorView
        Ui.tapText(root, "Buy Now")
        // Step one is ready when both the served Home address and Continue are shown.
        assertTrue(AppHarness.settle { Ui.sees(root, "Home") && Ui.sees(root, "Continue") })
        // The title is checked inside step one's own action bar, so a Checkout text elsewhere on
        // screen would not pass.
        Ui.seenText(find<AddressSelectionView>(root)!!.actionBar, "Checkout")
        AppHarness.show(activity, "checkout-step1")
        Ui.tapText(root, "Continue")
        // Continue prices the cart and opens the shipping sheet in a window of its own, so the
        // test waits for a second window root that shows Normal.
        assertTrue(AppHarness.settle { AppHarness.windowRoots().size > 1 && Ui.sees(AppHarness.windowRoots().last(), "Normal") })
        // The sheet is the last window root, and its taps must go there rather than to the
        // activity's decor view.
        val sheet = AppHarness.windowRoots().last()
        // Normal shipping, then the 16:00 - 20:00 slot, then Confirm, which leads to step two.
        Ui.tapText(sheet, "Normal")
        Ui.tapText(sheet, "16:00 - 20:00")
        Ui.tapText(sheet, "Confirm")
        // Waits until step two's view exists and shows Submit Order, then returns that view for
        // the caller to read.
        assertTrue(AppHarness.settle { find<StepTwoView>(root)?.let { Ui.sees(it, "Submit Order") } == true })
        return find<StepTwoView>(root)!!
    }

    private fun dump(name: String, root: View) = println("SEEN[$name] " + AppHarness.visibleTexts(root))

    /** Scrolls step two's page until [view] is inside the window. */
    private fun scrollTo(view: View) {
        var scroll: View = view
        // Climbs the parents to the nearest ScrollView, so the view must lie inside one.
        while (scroll !is ScrollView) scroll = scroll.parent as View
        var top = 0
        var v: View = view
        // Adds each view's top up to the scroll view, which gives the view's offset inside the
        // scroll content; tops of 40, 300 and 1200 give 1540.
        while (v !== scroll) { top += v.top; v = v.parent as View }
        // Places the view a third of the way down the window: a top of 1540 with a height of 900
        // scrolls to 1240. coerceAtLeast keeps a view near the top from giving a negative
        // position.
        scroll.scrollTo(0, (top - scroll.height / 3).coerceAtLeast(0))
        // Lets the page settle after the scroll, before the next tap reaches it.
        AppHarness.settle(300)
    }

    @Test
    fun aCouponAndCashOnDeliveryPlaceTheOrderAndEmptyTheCart() {
        val activity = onTheCart("checkout@example.com")
        val screen = toStepTwo(activity)
        AppHarness.show(activity, "checkout-step2")
        // the order's item and amounts
        Ui.seenText(screen, "Vitamin D3 1000 IU")
        Ui.seenText(screen, "KD 4.500")

        // a refused code, then WELCOME10 (10%): new totals
        val coupon = screen.paymentMethodView.promoView.couponInput.editText
        scrollTo(coupon)
        Ui.type(coupon, "NOPE")
        Ui.tap(screen.paymentMethodView.promoView.applyButton)
        // The refused code leaves the invalid-code message on the screen.
        assertTrue(AppHarness.settle { Ui.sees(screen, "Please enter valid code") })
        Ui.type(coupon, "WELCOME10")
        Ui.tap(screen.paymentMethodView.promoView.applyButton)
        // Remove appears only once a coupon has been applied.
        assertTrue(AppHarness.settle { Ui.sees(screen, "Remove") })
        AppHarness.show(activity, "checkout-coupon")

        // no method chosen yet: the screen asks for one
        Ui.tapText(activity.window.decorView, "Submit Order")
        // Submit Order without a payment method gives this toast instead of placing an order.
        assertEquals("Please select a payment method.", ShadowToast.getTextOfLatestToast())
        // The shown TextView whose text is exactly Cash on delivery; first throws if none is
        // shown.
        val cash = AppHarness.shownViews(screen).first { it is android.widget.TextView && it.text == "Cash on delivery" }
        scrollTo(cash)
        Ui.tapText(screen, "Cash on delivery")
        Ui.tapText(activity.window.decorView, "Submit Order")
        // Step three's success message means the order was placed.
        assertTrue(AppHarness.settle { Ui.sees(activity.window.decorView, "Your order has been successfully submitted!") })
        AppHarness.show(activity, "checkout-step3")
        // A placed order empties the cart.
        assertEquals(0, koin.get<CartManager>().itemCount())
    }

    /** Step two for [email]'s cart, Credit card chosen, Submit Order: the served bank page is shown. */
    private fun toTheBankPage(email: String): MainActivity {
        val activity = onTheCart(email)
        val screen = toStepTwo(activity)
        // Credit card is scrolled into the window first, so the tap reaches it.
        scrollTo(AppHarness.shownViews(screen).first { it is android.widget.TextView && it.text == "Credit card" })
        Ui.tapText(screen, "Credit card")
        val root = activity.window.decorView
        Ui.tapText(root, "Submit Order")
        // The bank page is a WebContentView titled Payment, and both must be present before the
        // page is used.
        assertTrue(AppHarness.settle { find<WebContentView>(root) != null && Ui.sees(root, "Payment") })
        return activity
    }

    @Test
    fun aCardPaymentOpensTheServedBankPageAndAnUnpaidOrderLeavesTheCheckoutAsItWasAndAPaidOneGoesOnToStepThree() {
        val activity = toTheBankPage("card@example.com")
        val root = activity.window.decorView
        // lastLoadedUrl is what the web view was last asked to load, read through Robolectric's
        // shadow.
        val page = org.robolectric.Shadows.shadowOf(find<WebView>(find<WebContentView>(root)!!)!!).lastLoadedUrl
        // the served page (WebViewView asks for it over https, as its code does)
        assertTrue(page, page.substringAfter("://").startsWith(AppHarness.server.baseUrl().substringAfter("://") + "bank/pay/"))
        AppHarness.show(activity, "checkout-bank")

        // the stand-in bank answers unpaid: back from the page, the payment check finds the order pending
        Ui.tap(all(find<WebContentView>(root)!!, IconView::class.java).first { it.isShown })
        assertTrue(AppHarness.settle { find<StepTwoView>(root)?.let { Ui.sees(it, "Submit Order") } == true })
        AppHarness.settle(1000)
        // After waiting a while longer, step two is still there and has not been replaced by step
        // three.
        assertTrue(find<StepTwoView>(root) != null)
        // The unpaid order keeps both items in the cart.
        assertEquals(2, koin.get<CartManager>().itemCount())
        val orders = AccountHarness.get("user/order/list/all/0", token())
        // The order list, read straight from the API, shows the order as Pending Payment.
        assertTrue(orders, "Pending Payment" in orders)

        // Submit Order again: this time the bank marks it paid, and the page's redirect leads on to step three
        Ui.tapText(root, "Submit Order")
        assertTrue(AppHarness.settle { find<WebContentView>(root) != null && Ui.sees(root, "Payment") })
        // The order id sits between order/ and the next slash of the redirect, so an address
        // ending in order/57/done gives 57.
        val id = payOnTheBankPage(root).substringAfter("order/").substringBefore('/')
        assertTrue(AppHarness.settle { Ui.sees(root, "Your order has been successfully submitted!") })
        AppHarness.show(activity, "checkout-step3-card")
        // Step three shows the order id, the payment method and a My Orders link.
        for (text in listOf(id, "Credit card", "My Orders")) Ui.seenText(root, text)
        assertEquals(0, koin.get<CartManager>().itemCount())
    }

    /** A card order left unpaid, the bank page's own redirect opens the order's detail, its payment dialog over it. */
    @Test
    fun theBankPagesUnpaidRedirectOpensTheOrdersDetail() {
        val activity = toTheBankPage("unpaid@example.com")
        val root = activity.window.decorView
        // Unpaid, the redirect goes to openOrderdetails/ followed by the id, and the id is cut out
        // from there.
        val id = payOnTheBankPage(root, paid = false).substringAfter("openOrderdetails/").substringBefore('/')
        // The detail screen must be the current destination, with its Pay Again dialog as the top
        // window.
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.orderDetailFragment && Ui.sees(AppHarness.windowRoots().last(), "Pay Again") })
        AppHarness.show(activity, "checkout-unpaid-detail")
        // The detail shows the same id with the PRV- prefix.
        Ui.seenText(root, "Order Code: PRV-$id")
    }

    /** Step one with two addresses: the selected one deleted, Continue prices the cart for the other. */
    @Test
    fun deletingTheSelectedAddressOnStepOneContinuesWithTheOther() {
        val activity = onTheCart("twoaddresses@example.com", listOf("Home", "Office"))
        val root = activity.window.decorView
        // Counts only shown cards, so views that stay in the tree but are not shown are left out.
        fun cards() = all(root, ContactCard::class.java).filter { it.isShown }
        Ui.tapText(root, "Buy Now")
        assertTrue(AppHarness.settle { cards().size == 2 && Ui.sees(root, "Continue") })
        // single requires exactly one checked card; tapping its delete icon opens a confirmation
        // sheet.
        Ui.tap(cards().single { it.selectionBox.isChecked }.deleteIcon)
        ProfileRoute.tapButton(ProfileRoute.sheetWith("Delete"), "Delete")
        // One window again means the sheet has closed, and one card means the address is gone.
        assertTrue(AppHarness.settle { AppHarness.windowRoots().size == 1 && cards().size == 1 })
        Ui.tapText(root, "Continue")
        // Continue still opens the shipping sheet, now for the remaining address.
        assertTrue(AppHarness.settle { AppHarness.windowRoots().size > 1 && Ui.sees(AppHarness.windowRoots().last(), "Normal") })
    }

    @Test
    fun stepOneWithoutAnAddressShowsItsEmptyState() {
        val activity = onTheCart("noaddress@example.com", receivers = emptyList())
        val root = activity.window.decorView
        Ui.tapText(root, "Buy Now")
        // With no address served, step one shows its empty state and an Add Address action.
        assertTrue(AppHarness.settle { Ui.sees(root, "There Is No Address") })
        Ui.seenText(root, "Add Address")
        AppHarness.show(activity, "checkout-step1-empty")
    }

    companion object {
        /** On the bank page shown under [root], the bank marks the payment paid (the stand-in's markPaid; not when
         *  [paid] is false) and the page sends the app back by the redirect the stand-in serves it; gives that redirect's address. */
        fun payOnTheBankPage(root: View, paid: Boolean = true): String {
            // The WebView inside the shown WebContentView; both finds must succeed.
            val web = find<WebView>(find<WebContentView>(root)!!)!!
            val url = org.robolectric.Shadows.shadowOf(web).lastLoadedUrl
            // markPaid must accept the loaded URL; when paid is false this step is skipped and the
            // order stays unpaid.
            if (paid) assertTrue(AppHarness.server.markPaid(url))
            // Requests the same bank/pay/ path on the server's own base URL, so the URL the web
            // view loaded is fetched over the server's scheme.
            val bank = URL(AppHarness.server.baseUrl() + "bank/pay/" + url.substringAfter("bank/pay/")).openConnection() as HttpURLConnection
            // Redirects are not followed, so the Location header of the server's answer can be
            // read.
            bank.instanceFollowRedirects = false
            val to = bank.getHeaderField("Location")
            // Hands the redirect to the web view's client as if the page had navigated there,
            // which is what moves the app on.
            web.webViewClient.shouldOverrideUrlLoading(web, to)
            return to
        }
    }
}

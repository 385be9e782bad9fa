/*
 * Tests for navigation out of the main tabs. Each starts either at the profile through
 * ProfileRoute, or from launchMain followed by openTabs, then taps and checks the nav destination
 * id via AppHarness.destination. Server-side data is made directly over HTTP with the helpers at
 * the end: token() reads the session token, data() posts and returns the response's "data" object,
 * and subAreaId() reads the area tree. tapRow scrolls a label's nearest ScrollView before tapping
 * it.
 */
package com.lanrevan.provin.shell

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.widget.ScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager2.widget.ViewPager2
import app.order.view.OrderCard
import app.prefs.SessionStore
import com.google.gson.JsonParser
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.addresses.AccountHarness.all
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import com.lanrevan.provin.presentation.ui.screen.reminder.ReminderListView
import com.lanrevan.provin.shell.CategoryTabTest.Companion.openTabs
import com.lanrevan.provin.account.ProfileRoute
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

/** The routes out of the main tabs: the profile's My Orders and Reminders rows, a shared list's link, Pay Again, the personalize sheet and its rows. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RoutesTest {

    /**
     * The next test's app start can set up its container anew.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun theProfileOpensMyOrdersAndTheReminderList() {
        val activity = ProfileRoute.profile("routes@example.com")
        val root = activity.window.decorView
        tapRow(root, "My Orders")
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.ordersFragment })
        AppHarness.show(activity, "orders-from-profile")

        // Back returns to navigatorFragment, which holds the tabs, where the Reminders row is
        // expected.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.navigatorFragment && Ui.sees(root, "Reminders") })
        tapRow(root, "Reminders")
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.reminderListFragment && find<ReminderListView>(root)?.isShown == true })
        AppHarness.show(activity, "reminders-from-profile")
    }

    @Test
    fun aSharedListsLinkSubscribesAndOpensTheList() {
        // another user's list, shared by its link
        val anonymous = AccountHarness.post("device/auth", "", "{\"device\":{}}").accessToken()
        val owner = AccountHarness.post("user/register", anonymous, """{"name":"Nora","email":"owner@example.com","password":"secret1"}""").accessToken()
        // The new list's id is read from data.item.id of the response.
        val list = JsonParser.parseString(AccountHarness.post("list/new", owner, """{"name":"Nora's vitamins"}"""))
            .asJsonObject.getAsJsonObject("data").getAsJsonObject("item").get("id").asInt

        // The app then signs in as a different user, so the list belongs to someone else.
        val activity = AccountHarness.loggedIn(AppHarness.launchMain(R.id.selectLanguageFragment), "friend@example.com")
        openTabs(activity)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://i.acme.example/share/List/$list"))
        // Delivers the link to the running activity as a new intent, not as a fresh start.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, link)
        val root = activity.window.decorView
        // the link subscribes this user to the list, and the lists screen opens with it (its card by Nora)
        assertTrue(AppHarness.settle { AccountHarness.get("list/shared", token()).contains("Nora's vitamins") })
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.favoriteListFragment && Ui.sees(root, "Nora's vitamins") })
        AppHarness.show(activity, "shared-list-link")
    }

    @Test
    fun payAgainOnAnUnpaidOrderReachesTheBankPage() {
        val activity = ProfileRoute.profile("payagain@example.com")
        // The address uses the first sub-area the server lists, so the order needs a valid area
        // id.
        val address = data("user/address/new", """{"receiver_name":"Home","phone":"+96551234567","area":${subAreaId()},"block":"1","street":"2","building":"3"}""")
        // payment method 2 pays at the bank; the stand-in bank page leaves it unpaid
        data("order/submit", """{"address_id":${address.get("id")},"payment_method":2,"cart":[{"sku_id":101,"count":1}]}""")
        val root = activity.window.decorView
        tapRow(root, "My Orders")
        // Orders load asynchronously, so this waits for a shown card before tapping the first one.
        assertTrue(AppHarness.settle { all(root, OrderCard::class.java).any { it.isShown } })
        Ui.tap(all(root, OrderCard::class.java).first { it.isShown })
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.orderDetailFragment && Ui.sees(root, "Pay Again") })
        // tapRow also fits a button, since it only scrolls to the label and taps its text.
        tapRow(root, "Pay Again")
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.openBankInAppFragment })
        AppHarness.show(activity, "pay-again-bank-page")
    }

    @Test
    fun aPersonalizeRowClosesTheSheetAsItOpensItsScreen() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        openTabs(activity)
        val root = activity.window.decorView
        // the home's banner slider, scrolled to the served personalize banner (third of three, page 4 of the padded ring)
        assertTrue(AppHarness.settle { find<ViewPager2>(root)?.adapter?.itemCount == 7 })
        val slider = find<ViewPager2>(root)!!
        // `false` jumps to the page without animating, so the page is in place after a short
        // settle.
        slider.setCurrentItem(4, false)
        AppHarness.settle(300)
        // The pager's first child is its internal RecyclerView; the `!!` fails if position 4 is
        // not bound after the settle.
        Ui.tap((slider.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(4)!!.itemView)
        assertTrue(AppHarness.settle { AppHarness.windowRoots().size > 1 && Ui.sees(AppHarness.windowRoots().last(), "Quiz") })
        val sheet = AppHarness.windowRoots().last()
        Ui.tapText(sheet, "Quiz")
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.quizFragment })
        // The sheet's root is compared by identity, so another window with the same texts does not
        // count.
        assertTrue("the sheet is closed over the quiz", AppHarness.settle { AppHarness.windowRoots().none { it === sheet && it.isShown } })
        AppHarness.show(activity, "quiz-from-personalize")
    }

    /** The personalize link opens its sheet; closed by Back, the same link opens it again. */
    @Test
    fun thePersonalizeLinkOpensItsSheetAgainAfterItWasClosed() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        openTabs(activity)
        // The second pass is what proves the link opens the sheet again after a close.
        repeat(2) {
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://openPersonalize")))
            assertTrue(AppHarness.settle { AppHarness.windowRoots().size > 1 && Ui.sees(AppHarness.windowRoots().last(), "Quiz") })
            val sheet = AppHarness.windowRoots().last()
            // A down and an up event together make one Back press on the sheet's own window.
            listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { sheet.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
            assertTrue(AppHarness.settle { AppHarness.windowRoots().size == 1 })
        }
    }

    /**
     * Cuts the token out of the raw JSON between the access_token key and the next quote.
     */
    private fun String.accessToken() = substringAfter("\"access_token\":\"").substringBefore('"')

    private fun token() = GlobalContext.get().get<SessionStore>().getToken()!!.accessToken

    /**
     * Posts with the current user's token and returns only the response's "data" object.
     */
    private fun data(path: String, json: String) =
        JsonParser.parseString(AccountHarness.post(path, token(), json)).asJsonObject.getAsJsonObject("data")

    /**
     * Reads the area list with the token in an x-token header and takes the id of the first child
     * of the first top-level item.
     */
    private fun subAreaId() = JsonParser.parseString((URL(AppHarness.server.baseUrl() + "area").openConnection() as HttpURLConnection)
        .apply { setRequestProperty("x-token", token()) }.inputStream.bufferedReader().use { it.readText() }).asJsonObject
        .getAsJsonObject("data").getAsJsonArray("items")[0].asJsonObject.getAsJsonArray("items")[0].asJsonObject.get("id").asInt

    /** Scrolls the row labelled [text] into the window, then taps it. */
    private fun tapRow(root: View, text: String) {
        assertTrue(AppHarness.settle { AppHarness.shownViews(root).any { it is android.widget.TextView && it.text.toString() == text } })
        val label = AppHarness.shownViews(root).first { it is android.widget.TextView && it.text.toString() == text }
        var parent = label.parent
        // Walks up to the nearest ScrollView ancestor; if there is none, the text is tapped
        // without scrolling.
        while (parent != null && parent !is ScrollView) parent = parent.parent
        (parent as? ScrollView)?.let { scroll ->
            val at = IntArray(2).also { label.getLocationInWindow(it) }
            val top = IntArray(2).also { scroll.getLocationInWindow(it) }
            // scrollTo is absolute, so the current scrollY is added. Example: label at y 1500,
            // scroll view top at 200, height 900, scrollY 0: it scrolls to 1500-200-300 = 1000,
            // leaving the label a third of the way down.
            scroll.scrollTo(0, scroll.scrollY + at[1] - top[1] - scroll.height / 3)
            AppHarness.settle(300)
        }
        // The tap searches the whole root by text, after the scroll has brought the row into the
        // window.
        Ui.tapText(root, text)
    }
}

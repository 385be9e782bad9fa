package com.lanrevan.provin.reminders

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.navigation.findNavController
import androidx.paging.PagingSource
import app.result.ApiResult
import app.slide.SlideToActView
import app.ui.alarm.AlarmScreen
import app.ui.state.NavigationEvent
import app.wallet.ActionWalletNavigatorFragmentToWalletPaymentFragment
import com.google.gson.JsonParser
import com.lanrevan.provin.R
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.core.entity.Alarm
import com.lanrevan.provin.core.entity.WalletDetail
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.data.network.repository.WalletRepository
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import com.lanrevan.provin.presentation.ui.screen.reminder.ReminderListViewModel
import com.lanrevan.provin.presentation.ui.screen.reminder.supplements.AddSupplementsViewModel
import com.lanrevan.provin.presentation.ui.screen.reminder.supplements.requestAddProducts
import com.lanrevan.provin.presentation.ui.screen.wallet.balance.WalletBalanceViewModel
import datasource.WalletHistoryPagingSource
import json.JsonEncoder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.net.HttpURLConnection
import java.net.URL

/**
 * J35–J38 through the running app, logged in as a user registered over the server's HTTP API. The reminder list and
 * wallet balance/history views are not in the build: those jobs go through their view models.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RemindersWalletTest {

    @After
    fun tearDown() = stopKoin()

    private inline fun <reified T> koin(): T = GlobalContext.get().get()

    /** J35: an added supplement is stored on the server and listed. */
    @Test
    fun anAddedSupplementIsStoredAndListed() {
        start("remind@example.com")
        val add = koin<AddSupplementsViewModel>()
        assertTrue(AppHarness.settle { add.availableReminders.value?.isNotEmpty() == true })
        val product = add.availableReminders.value!!.first()
        runBlocking { add.requestAddProducts(arrayListOf(product.id)) }
        val list = koin<ReminderListViewModel>()
        assertTrue(AppHarness.settle { list.calendars.value?.days?.any { d -> d.parts.any { p -> p.plans.any { it.fields.id == product.id } } } == true })
    }

    /** J36: sliding on the alarm screen (the "alarm" extra) marks its supplements taken. */
    @Test
    fun takingFromTheAlarmScreenMarksTheSupplementsTaken() {
        val activity = start("alarm@example.com")
        val repository = koin<UserRepository>()
        fun today() = runBlocking { (repository.calendarReminder() as ApiResult.Success).model.days.first { it.isToday }.parts }
        runBlocking { repository.newProductReminder(arrayListOf((repository.availableProductReminder() as ApiResult.Success).model.items.first().id)) }
        val part = today().first { it.plans.isNotEmpty() }
        val alarm = Alarm(0, part.settings.dateTime.time, part.settings, part.plans.map { Alarm.ProductAlarm(it.id, it.fields.name, it.fields.images.first().url) })
        activity.intent.putExtra("alarm", koin<JsonEncoder>().toJson(alarm))
        activity.findNavController(R.id.root_view_container).navigate(R.id.notificationFragment)
        assertTrue(AppHarness.settle { find(activity.window.decorView, AlarmScreen::class.java) != null })
        find(activity.window.decorView, SlideToActView::class.java)!!.onSlideCompleteListener!!.onSlideComplete()
        assertTrue(AppHarness.settle { today().flatMap { it.plans }.filter { p -> part.plans.any { it.id == p.id } }.all { it.isTaken } })
    }

    /** J37 + J38: a refused charge opens no gateway; back unpaid from the payment page the balance stands; after markPaid it is credited and listed. */
    @Test
    fun unpaidGatewayLeavesTheBalanceAndMarkPaidCreditsIt() {
        val activity = start("wallet@example.com")
        val balance = koin<WalletBalanceViewModel>()
        assertTrue(AppHarness.settle { balance.walletData.value != null })
        val before = balance.walletData.value!!.wallet
        balance.requestCharge(5000.0, balance.walletData.value!!.paymentMethods.first())
        AppHarness.settle(1500)
        assertNull(balance.navigationEvents.value)
        balance.requestCharge(5.0, balance.walletData.value!!.paymentMethods.first())
        assertTrue(AppHarness.settle { balance.navigationEvents.value != null })
        val gateway = (balance.navigationEvents.value as NavigationEvent.To).directions as ActionWalletNavigatorFragmentToWalletPaymentFragment

        val nav = activity.findNavController(R.id.root_view_container)
        var result: WalletDetail? = null
        activity.supportFragmentManager.findFragmentById(R.id.root_view_container)!!.childFragmentManager
            .setFragmentResultListener("open_wallet_payment_result", activity) { _, bundle -> result = bundle.getParcelable("wallet_balance") }
        fun payOnGateway(): WalletDetail {
            result = null
            nav.navigate(R.id.walletPaymentFragment, gateway.arguments)
            assertTrue(AppHarness.settle { result != null && find(activity.window.decorView, WebView::class.java) != null })
            val page = find(activity.window.decorView, WebView::class.java)!!
            page.webViewClient.shouldOverrideUrlLoading(page, "provinapp://wallet/${gateway.chargeId}/false")
            assertTrue(AppHarness.settle { nav.currentDestination?.id != R.id.walletPaymentFragment })
            return result!!
        }
        assertEquals(before, payOnGateway().userWalletAmount, 0.001)
        assertTrue(AppHarness.server.markPaid(gateway.url))
        assertEquals(before + 5.0, payOnGateway().userWalletAmount, 0.001)

        val history = runBlocking { WalletHistoryPagingSource(koin<WalletRepository>()).load(PagingSource.LoadParams.Refresh(null, 5, false)) }
        assertEquals(5.0, (history as PagingSource.LoadResult.Page).data.first().amount, 0.001)
    }

    private fun start(email: String): MainActivity {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        val device = post("device/auth", """{"device":{"uid":"test-$email"}}""", null)
        post("user/register", """{"name":"Tester","email":"$email","password":"secret1"}""",
            JsonParser.parseString(device).asJsonObject["data"].asJsonObject["access_token"].asString)
        runBlocking { assertTrue(koin<UserRepository>().login(email, "secret1") is ApiResult.Success) }
        return activity
    }

    private fun post(path: String, body: String, token: String?): String {
        val connection = URL(AppHarness.server.baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        token?.let { connection.setRequestProperty("x-token", it) }
        connection.outputStream.use { it.write(body.toByteArray()) }
        return connection.inputStream.bufferedReader().use { it.readText() }
    }

    private fun <T : View> find(v: View, type: Class<T>): T? = when {
        type.isInstance(v) -> type.cast(v)
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), type) }
        else -> null
    }
}

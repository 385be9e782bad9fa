package com.lanrevan.provin.reminders

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.navigation.findNavController
import app.result.ApiResult
import app.slide.SlideToActView
import app.ui.alarm.AlarmScreen
import com.google.gson.JsonParser
import com.lanrevan.provin.R
import app.delivery.PaymentMethodView
import app.io.util.IoExtensionsKt
import app.wallet2.WalletTransactionsView
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.presentation.ui.screen.wallet.balance.WalletBalanceView
import com.lanrevan.provin.presentation.ui.screen.wallet.history.sub.WalletHistoryCellView
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.ProvinSelectableCellView
import org.robolectric.shadows.ShadowDialog
import payment.PaymentResultDialog
import com.lanrevan.provin.core.entity.Alarm
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import com.lanrevan.provin.presentation.ui.screen.reminder.ReminderListViewModel
import com.lanrevan.provin.presentation.ui.screen.reminder.ReminderListView
import com.lanrevan.provin.presentation.ui.screen.reminder.detail.ReminderDetailView
import com.lanrevan.provin.presentation.ui.screen.reminder.supplements.AddSupplementsDialog
import com.lanrevan.provin.presentation.ui.screen.reminder.supplements.AddSupplementsView
import androidx.recyclerview.widget.RecyclerView
import json.JsonEncoder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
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
 * J36 through the running app, logged in as a user registered over the server's HTTP API: the alarm screen (J35 and
 * the alarm editor go by taps in RemindersTest).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RemindersWalletTest {

    @After
    fun tearDown() = stopKoin()

    private inline fun <reified T> koin(): T = GlobalContext.get().get()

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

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
 * J35–J38 through the running app, logged in as a user registered over the server's HTTP API. J35: the reminder list
 * screen and the add-supplements sheet.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RemindersWalletTest {

    @After
    fun tearDown() = stopKoin()

    private inline fun <reified T> koin(): T = GlobalContext.get().get()

    /** J35: the add-supplements sheet (opened on MainActivity) lists the served products; a checked product is stored
     *  on the server by the sheet's button and the reminder list's view model lists it. */
    @Test
    fun anAddedSupplementIsStoredAndListed() {
        val activity = start("remind@example.com")
        // Opened as the reminder list opens it: on the child fragment manager of the shown screen.
        val screen = activity.supportFragmentManager.fragments.first().childFragmentManager.primaryNavigationFragment!!
        AddSupplementsDialog().apply { onRetry = {} }.show(screen.childFragmentManager, null)
        assertTrue(AppHarness.settle { ShadowDialog.getLatestDialog()?.window?.decorView?.let { AccountHarness.find<AddSupplementsView>(it) } != null })
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        val view = AccountHarness.find<AddSupplementsView>(sheet)!!
        val list = AccountHarness.find<RecyclerView>(view)!!
        assertTrue(AppHarness.settle { list.adapter!!.itemCount > 0 && list.childCount > 0 })
        val product = view.supplementSearchAdapter.products.first()
        assertTrue(AppHarness.visibleTexts(list).contains(product.name))
        list.getChildAt(0).performClick()
        assertTrue(view.button.text.contains("(1)"))
        view.button.performClick()
        val reminders = koin<ReminderListViewModel>()
        reminders.requestCalder()
        assertTrue(AppHarness.settle { reminders.calendars.value?.days?.any { d -> d.parts.any { p -> p.plans.any { it.fields.id == product.id } } } == true })
    }

    /** J35 on the reminder list (the profile's action): the supplements the server plans for today show under their
     *  part of the day. */
    @Test
    fun theReminderListShowsTheServedReminders() {
        val activity = start("remlist@example.com")
        val repository = koin<UserRepository>()
        val product = runBlocking { (repository.availableProductReminder() as ApiResult.Success).model.items.first() }
        runBlocking { repository.newProductReminder(arrayListOf(product.id)) }
        activity.findNavController(R.id.root_view_container).navigate(R.id.reminderListFragment)
        assertTrue(AppHarness.settle {
            AccountHarness.find<ReminderListView>(activity.window.decorView)?.let { v ->
                AppHarness.visibleTexts(v).any { it.startsWith(product.name) } } == true })
        // A tap on the supplement opens its detail sheet, titled by the product.
        val list = AccountHarness.find<ReminderListView>(activity.window.decorView)!!
        val row = AccountHarness.all(list, android.widget.TextView::class.java).first { it.text.startsWith(product.name) }
        (row.parent as View).performClick()
        assertTrue(AppHarness.settle { ShadowDialog.getLatestDialog()?.window?.decorView?.let { AccountHarness.find<ReminderDetailView>(it) } != null })
        assertTrue(AppHarness.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView).contains(product.name))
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

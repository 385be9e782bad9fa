package com.lanrevan.provin.reminders

import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import app.icon.ResourceProvider
import app.icon.ResourceRepository
import app.result.ApiResult
import app.slide.SlideToActView
import app.ui.alarm.AlarmScreen
import com.lanrevan.provin.R
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.core.entity.Alarm
import com.lanrevan.provin.data.network.repository.UserRepository
import json.JsonEncoder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** J36: sliding "taken" on the alarm screen (the "alarm" extra) marks its supplements taken on the server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AlarmScreenTest {

    @Before
    fun freshResources() {
        ResourceProvider._instance = null
        ResourceRepository.instance = null
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun takingFromTheAlarmScreenMarksTheSupplementsTaken() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        Session.login("alarm@example.com")
        val repository = GlobalContext.get().get<UserRepository>()
        val part = runBlocking {
            val product = (repository.availableProductReminder() as ApiResult.Success).model.items.first()
            repository.newProductReminder(arrayListOf(product.id))
            (repository.calendarReminder() as ApiResult.Success).model.days.first { it.isToday }.parts.first { it.plans.isNotEmpty() }
        }
        val alarm = Alarm(0, part.settings.dateTime.time, part.settings,
            part.plans.map { Alarm.ProductAlarm(it.id, it.fields.name, it.fields.images.first().url) })
        activity.intent.putExtra("alarm", GlobalContext.get().get<JsonEncoder>().toJson(alarm))
        activity.findNavController(R.id.root_view_container).navigate(R.id.notificationFragment)
        assertTrue(AppHarness.settle { find(activity.window.decorView, AlarmScreen::class.java) != null })

        find(activity.window.decorView, SlideToActView::class.java)!!.onSlideCompleteListener!!.onSlideComplete()
        assertTrue(AppHarness.settle {
            runBlocking { (repository.calendarReminder() as ApiResult.Success).model.days.first { it.isToday }.parts }
                .flatMap { it.plans }.filter { p -> part.plans.any { it.id == p.id } }.all { it.isTaken }
        })
    }

    private fun <T : View> find(v: View, type: Class<T>): T? = when {
        type.isInstance(v) -> type.cast(v)
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), type) }
        else -> null
    }
}

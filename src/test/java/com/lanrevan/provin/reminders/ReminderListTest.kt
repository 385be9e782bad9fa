package com.lanrevan.provin.reminders

import app.icon.ResourceProvider
import app.icon.ResourceRepository
import com.lanrevan.provin.R
import com.lanrevan.provin.app.AppHarness
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import com.lanrevan.provin.presentation.ui.screen.reminder.ReminderListViewModel
import com.lanrevan.provin.presentation.ui.screen.reminder.supplements.AddSupplementsViewModel
import com.lanrevan.provin.presentation.ui.screen.reminder.supplements.requestAddProducts

/** J35 (view models; the list screen's view is not in the build): an added supplement is stored on the server and listed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReminderListTest {

    @Before
    fun freshResources() {
        ResourceProvider._instance = null
        ResourceRepository.instance = null
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun anAddedSupplementIsStoredAndListed() {
        AppHarness.launchMain(R.id.selectLanguageFragment)
        Session.login("remind@example.com")
        val add = GlobalContext.get().get<AddSupplementsViewModel>()
        assertTrue(AppHarness.settle { add.availableReminders.value?.isNotEmpty() == true })
        val product = add.availableReminders.value!!.first()
        runBlocking { add.requestAddProducts(arrayListOf(product.id)) }
        assertTrue(add.addResult.value != null)

        val list = GlobalContext.get().get<ReminderListViewModel>()
        assertTrue(AppHarness.settle {
            list.calendars.value?.days?.any { day -> day.parts.any { part -> part.plans.any { it.fields.id == product.id } } } == true
        })
        assertEquals(emptyList<Any>(), GlobalContext.get().get<AddSupplementsViewModel>().let { again ->
            AppHarness.settle { again.availableReminders.value != null }
            again.availableReminders.value!!.filter { it.id == product.id }
        })
    }
}

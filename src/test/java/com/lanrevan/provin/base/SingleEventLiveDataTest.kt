/*
 * Checks that SingleEventLiveData hands out each value only once, using two observers on one
 * activity, the second added after the first value is set.
 */
package com.lanrevan.provin.base

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An event is delivered once: not again to an observer that subscribes later. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SingleEventLiveDataTest {

    @Test
    fun eventDeliveredOnce() {
        // setup() brings the activity to resumed, so observers registered on it are active and
        // receive values at once.
        val owner = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val events = SingleEventLiveData<String>()
        val first = mutableListOf<String>()
        val second = mutableListOf<String>()

        events.observe(owner) { first.add(it) }
        events.value = "a"
        events.observe(owner) { second.add(it) }
        events.value = "b"

        // The lists are joined, so each value must be delivered exactly once in total; a replay of
        // "a" to the later observer would make the list longer.
        assertEquals(listOf("a", "b"), first + second)
    }
}

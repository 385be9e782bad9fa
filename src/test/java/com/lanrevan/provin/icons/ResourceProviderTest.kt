/*
 * Fetches the essential resources through ResourceRepository, then looks an icon up through
 * ResourceProvider by name and type, both the throwing way and the null-returning way. The
 * application context and main handler are set before the harness starts and the fetch runs.
 */
package com.lanrevan.provin.icons

import android.os.Handler
import android.os.Looper
import app.BaseApplication
import app.icon.ResourceProvider
import app.icon.ResourceRepository
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.LanrevanUtils.Resources.model.ResourceTypeCheckingException
import com.lanrevan.provin.app.AppHarness
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** After the SDK's resources are fetched, an icon is found by name and type; a missing name or another type gives no resource. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResourceProviderTest {
  // the singletons hold this test's index, whose assets live in this test's app directory
  @After fun forget() {
    ResourceProvider._instance = null
    ResourceRepository.instance = null
  }

  @Test
  fun servedIconsAreFoundByNameAndTypeAndTheSafeLookupGivesNullOtherwise() {
    BaseApplication.appContext = RuntimeEnvironment.getApplication()
    BaseApplication.mainHandler = Handler(Looper.getMainLooper())
    AppHarness.start()
    var done = false
    var error: Any? = null
    // The error callback records the failure and the completion callback sets done; settle pumps
    // until one of them fires.
    ResourceRepository.getInstance().fetchResources(Resource.Priority.ESSENTIAL).subscribe({}, { error = it }, { done = true })
    assertTrue(AppHarness.settle { done || error != null })
    // A failed fetch fails the test here, before any lookup runs.
    assertNull(error)

    val provider = ResourceProvider.getInstance()
    val icon = provider.getResource("Heart-Alt", Resource.Type.Icon)
    // the served asset is a PNG
    assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), icon.data.copyOf(4))
    // The try expression yields false only when getResource returns, so the assertion needs the
    // type check to throw.
    assertTrue(try { provider.getResource("Heart-Alt", Resource.Type.Image); false } catch (e: ResourceTypeCheckingException) { true })
    assertNull(provider.getResourceSafe("Heart-Alt", Resource.Type.Image))
    // The safe lookup gives null both for a wrong type and for an unknown name.
    assertNull(provider.getResourceSafe("no-such-icon", Resource.Type.Icon))
  }
}

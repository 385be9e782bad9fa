package com.lanrevan.provin.app

import android.app.Activity
import app.icon.ResourceProvider
import app.icon.ResourceRepository
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.WindowManager
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.findNavController
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import standin.StandInServer
import java.io.File

/** Runs the app against the stand-in server on loopback: starts it once and points the app's settings at it. */
object AppHarness {
    val server: StandInServer by lazy {
        StandInServer.start().also { System.setProperty("provin.baseUrl", it.baseUrl()) }
    }

    /**
     * Points the app at the server again on every call: a test may have pointed it elsewhere. Also
     * creates the manifest's content providers as a device does at start (the host does so only
     * on first use).
     */
    fun start() = server.also {
        System.setProperty("provin.baseUrl", it.baseUrl())
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.lanrevan.provin.com.squareup.picasso")
    }

    /** Starts the app from MainActivity and waits until its nav host shows [destinationId]. */
    fun launchMain(destinationId: Int): MainActivity {
        start()
        // The SDK's resource singletons would keep an earlier test's index and (deleted) app directory
        ResourceProvider._instance = null
        ResourceRepository.instance = null
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        check(settle(30000) { destination(activity) == destinationId }) { "destination ${destination(activity)}" }
        return activity
    }

    fun destination(activity: MainActivity): Int? =
        runCatching { activity.findNavController(R.id.root_view_container).currentDestination?.id }.getOrNull()

    /** Idles the main looper while background work (network, Rx, coroutines) goes on, until [done] or the time is up. */
    fun settle(timeoutMs: Long = 15000, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** The texts of the visible views, in layout order. */
    fun visibleTexts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
        return own + if (view is ViewGroup) (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) } else emptyList()
    }

    /** The shown views under [view], in layout order. */
    fun shownViews(view: View): List<View> = if (!view.isShown) emptyList() else
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { shownViews(view.getChildAt(it)) } else emptyList()

    /** The root views of the open windows, the one on top last. */
    @Suppress("UNCHECKED_CAST")
    fun windowRoots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val roots = (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
        // as on a device, an activity's own window lies under the windows it owns (its dialogs), even those added first
        fun params(v: View) = v.layoutParams as? WindowManager.LayoutParams
        return roots.withIndex().sortedBy { (i, v) ->
            if (params(v)?.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) i.toDouble()
            else roots.indexOfFirst { params(it)?.token == params(v)?.token } - 0.5
        }.map { it.value }
    }

    /** Prints what the screen shows (texts of visible views) and writes its PNG to target/screens/[name].png. */
    fun show(activity: Activity, name: String) {
        println("== screen $name: " + activity.javaClass.simpleName)
        visibleTexts(activity.window.decorView).forEach { println("   $it") }
        println("   PNG: " + (screenshot(activity, name)?.path ?: "not drawn"))
    }

    /** Writes a PNG of the activity's window, with the sheets and dialogs open over it, to target/screens/[name].png;
     *  null where drawing is not possible. */
    fun screenshot(activity: Activity, name: String): File? = try {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        (listOf(root) + windowRoots().dropWhile { it !== root }.drop(1).filter { it.isShown }).forEach { window ->
            val at = IntArray(2).also { window.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            window.draw(canvas)
            canvas.restore()
        }
        File("target/screens").apply { mkdirs() }.resolve("$name.png").also { file ->
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    } catch (e: Throwable) {
        null
    }
}

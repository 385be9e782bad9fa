/*
 * Lets tests call the test server directly over HttpURLConnection and search view trees by type.
 * loggedIn registers an account over HTTP, then signs it in through the app's own UserRepository
 * from Koin, so the session exists without any taps.
 */
package com.lanrevan.provin.addresses

import android.view.View
import android.view.ViewGroup
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import java.net.HttpURLConnection
import java.net.URL

/** The app started, with a user registered over the server's HTTP API and logged in through UserRepository. */
object AccountHarness {
    fun loggedIn(activity: MainActivity, email: String): MainActivity {
        val koin = GlobalContext.get()
        // a device token of its own: the app's may not have arrived yet
        val anonymous = post("device/auth", "{\"device\":{}}", "").substringAfter("\"access_token\":\"").substringBefore('"')
        post("user/register", anonymous, """{"name":"Sara","email":"$email","password":"secret1"}""")
        // runBlocking waits for the suspend login to finish before the test continues.
        runBlocking { koin.get<UserRepository>().login(email, "secret1") }
        return activity
    }

    fun post(path: String, token: String, json: String): String {
        val c = URL(AppHarness.server.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        // The token goes in the x-token header, which is sent even when the token is empty.
        c.setRequestProperty("x-token", token)
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(json.toByteArray()) }
        // getInputStream throws for an error status, so a refused call fails the test instead of
        // returning the error body.
        return c.inputStream.bufferedReader().use { it.readText() }
    }

    fun get(path: String, token: String): String {
        val c = URL(AppHarness.server.baseUrl() + path).openConnection() as HttpURLConnection
        c.setRequestProperty("x-token", token)
        return c.inputStream.bufferedReader().use { it.readText() }
    }

    inline fun <reified T : View> find(v: View): T? = all(v, T::class.java).firstOrNull()

    /** The views of [type] under [v], in layout order. */
    fun <T> all(v: View, type: Class<T>): List<T> =
        (if (type.isInstance(v)) listOf(type.cast(v)) else emptyList()) +
            if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it), type) } else emptyList()
}

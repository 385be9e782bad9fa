package com.lanrevan.provin.reminders

import app.result.ApiResult
import com.google.gson.JsonParser
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.data.network.repository.UserRepository
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import java.net.HttpURLConnection
import java.net.URL

/** A user registered over the stand-in server's HTTP API, logged in through the app's UserRepository. */
object Session {
    fun login(email: String) {
        val device = post("device/auth", """{"device":{"uid":"test-$email"}}""", null)
        val token = JsonParser.parseString(device).asJsonObject["data"].asJsonObject["access_token"].asString
        post("user/register", """{"name":"Tester","email":"$email","password":"secret1"}""", token)
        runBlocking { check(GlobalContext.get().get<UserRepository>().login(email, "secret1") is ApiResult.Success) }
    }

    private fun post(path: String, body: String, token: String?): String {
        val connection = URL(AppHarness.server.baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        token?.let { connection.setRequestProperty("x-token", it) }
        connection.outputStream.use { it.write(body.toByteArray()) }
        return connection.inputStream.bufferedReader().use { it.readText() }
    }
}

package com.lanrevan.provin.base

import android.app.Application
import app.model.Token
import app.prefs.SessionStore
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseFragment
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The login sheet opens only when no private (signed-in) token is stored. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EnsureUserLoginTest {

    class Screen : BaseFragment() {
        val shown = mutableListOf<String>()
        override fun showLogin(from: Analytics.From, onCancel: () -> Unit, onFinish: () -> Unit, onLoggedIn: () -> Unit) {
            shown += "login"
        }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun storeWith(token: Token?): SessionStore =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SessionStore::class.java)) { _, method, _ ->
            if (method.name == "getToken") token else throw UnsupportedOperationException(method.name)
        } as SessionStore

    @Test
    fun loginSheetOnlyWithoutPrivateToken() {
        var token: Token? = null
        startKoin { modules(module { factory { storeWith(token) } }) }
        for ((stored, expected) in listOf(
            null to "login",
            Token(Token.TokenType.PublicToken, "p") to "login",
            Token(Token.TokenType.PrivateToken, "s") to "run",
        )) {
            token = stored
            val screen = Screen()
            screen.ensureUserLogin { screen.shown += "run" }
            assertEquals(listOf(expected), screen.shown)
        }
    }
}

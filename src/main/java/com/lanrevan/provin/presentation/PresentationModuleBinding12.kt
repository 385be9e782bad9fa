/*
 * Builds a LoginViewModel from one required String parameter plus UserRepository, Analytics and
 * SessionStore obtained through scope.a. The String is the first constructor argument. Because it
 * is checked before any scope call, a missing String fails before any dependency is requested.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.repository.UserRepository
import presentation.login.LoginViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import params.ItemList
import json.parsing.ItemsParser
import app.prefs.SessionStore

internal object PresentationModuleBinding12 : Function2<Scope, ItemList, Any> {
    override fun invoke(scope: Scope, parameters: ItemList): Any {
        // When getOrNull yields null for String::class, DefinitionParameterException is thrown
        // with a message that ItemsParser.appendTypeName builds from the prefix, the String class
        // and a closing quote.
        val argument = (parameters.getOrNull(String::class)
            ?: throw DefinitionParameterException(ItemsParser.appendTypeName(String::class.java, StringBuilder("No value found for type '"), '\''))) as String
        val userRepository = scope.a(null, UserRepository::class, null) as UserRepository
        val analytics = scope.a(null, Analytics::class, null) as Analytics
        val sessionStore = scope.a(null, SessionStore::class, null) as SessionStore
        return LoginViewModel(argument, userRepository, sessionStore, analytics, )
    }
}

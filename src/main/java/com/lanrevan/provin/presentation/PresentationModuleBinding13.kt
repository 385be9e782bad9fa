/*
 * Builds a SignUpViewModel from Analytics, UserRepository and one required String parameter.
 * Unlike the login binding, UserRepository is requested before the String is checked, so that
 * scope call runs even when the parameter is missing.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.repository.UserRepository
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import params.ItemList
import json.parsing.ItemsParser
import app.signup.SignUpViewModel

internal object PresentationModuleBinding13 : Function2<Scope, ItemList, Any> {
    override fun invoke(scope: Scope, parameters: ItemList): Any {
        val userRepository = scope.a(null, UserRepository::class, null) as UserRepository
        val argument = (parameters.getOrNull(String::class)
            ?: throw DefinitionParameterException(ItemsParser.appendTypeName(String::class.java, StringBuilder("No value found for type '"), '\''))) as String
        val analytics = scope.a(null, Analytics::class, null) as Analytics
        return SignUpViewModel(analytics, userRepository, argument)
    }
}

/*
 * Builds an AuthViewModel from a required String parameter plus a user repository and analytics
 * resolved from the scope.
 */
package com.lanrevan.provin.presentation

import app.login.AuthViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import params.ItemList
import json.parsing.ItemsParser

/**
 * A missing String parameter fails at once with DefinitionParameterException, whose message is
 * built around the String type, so no view model is created without it.
 */
val AuthViewModelDefinition: Function2<Scope, ItemList, Any> = { scope, parameters ->
    val from = parameters.getOrNull(String::class)
        ?: throw DefinitionParameterException(
            ItemsParser.appendTypeName(String::class.java, StringBuilder("No value found for type '"), '\'')
        )
    AuthViewModel(
        userRepository = scope.get(),
        analytics = scope.get(),
        from = from as String,
    )
}

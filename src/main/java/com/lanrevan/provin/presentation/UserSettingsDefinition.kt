/*
 * Builds a UserSettingsViewModel from a scope-resolved repository and session store plus a
 * required String name parameter.
 */
package com.lanrevan.provin.presentation

import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import params.ItemList
import json.parsing.ItemsParser
import app.ui.observers.UserSettingsViewModel

/**
 * A missing name throws DefinitionParameterException before the constructor runs, so no view model
 * is made without one.
 */
val UserSettingsDefinition: Function2<Scope, ItemList, Any> = { scope, parameters ->
    UserSettingsViewModel(
        repository = scope.get(),
        sessionStore = scope.get(),
        name = (parameters.getOrNull(String::class)
            ?: throw DefinitionParameterException(
                ItemsParser.appendTypeName(String::class.java, StringBuilder("No value found for type '"), '\'')
            )) as String,
    )
}

/*
 * Creates a PhoneNumberViewModel from three scope-resolved dependencies and a purpose string taken
 * from the argument list.
 */
package com.lanrevan.provin.presentation

import arguments.ItemList
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import json.parsing.ItemsParser
import phoneedit.PhoneNumberViewModel

internal object PhoneNumberViewModelDefinition : (Scope, ItemList) -> Any {
    /**
     * purpose is the third argument, so the user repository and jsonListReader are already
     * resolved when a missing String throws DefinitionParameterException, while the session store
     * is never reached.
     */
    override fun invoke(
        scope: Scope,
        parameters: ItemList,
    ) = PhoneNumberViewModel(
        userRepository = scope.get(),
        jsonListReader = scope.get(),
        purpose = (parameters.getOrNull(String::class)
            ?: throw DefinitionParameterException(
                ItemsParser.buildMessage(String::class.java, StringBuilder("No value found for type '"), '\'')
            )) as String,
        sessionStore = scope.get(),
    )
}

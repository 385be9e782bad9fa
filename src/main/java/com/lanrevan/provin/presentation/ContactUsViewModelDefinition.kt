/*
 * Creates a ContactUsViewModel from a scope-resolved misc repository and a requestor string taken
 * from the argument list.
 */
package com.lanrevan.provin.presentation

import arguments.ItemList
import app.contact.ContactUsViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import json.parsing.ItemsParser

internal object ContactUsViewModelDefinition : (Scope, ItemList) -> Any {
    /**
     * Kotlin evaluates arguments in written order, so the repository is resolved before a missing
     * String argument throws DefinitionParameterException.
     */
    override fun invoke(
        scope: Scope,
        parameters: ItemList,
    ) = ContactUsViewModel(
        miscRepository = scope.get(),
        requestor = (parameters.getOrNull(String::class)
            ?: throw DefinitionParameterException(
                ItemsParser.buildMessage(String::class.java, StringBuilder("No value found for type '"), '\'')
            )) as String,
    )
}

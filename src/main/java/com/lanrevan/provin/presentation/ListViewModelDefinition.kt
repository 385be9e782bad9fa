/*
 * Creates a ListViewModel from a template id string in the argument list and a list repository
 * resolved from the Koin scope.
 */
package com.lanrevan.provin.presentation

import arguments.ItemList
import app.list.create.ListViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import json.parsing.ItemsParser

internal object ListViewModelDefinition : (Scope, ItemList) -> Any {
    /**
     * A missing String throws DefinitionParameterException, with its message built from the String
     * class, before the repository is resolved.
     */
    override fun invoke(
        scope: Scope,
        parameters: ItemList,
    ) = ListViewModel(
        templateId = (parameters.getOrNull(String::class)
            ?: throw DefinitionParameterException(
                ItemsParser.buildMessage(String::class.java, StringBuilder("No value found for type '"), '\'')
            )) as String,
        listRepository = scope.get(),
    )
}

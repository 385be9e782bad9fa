/*
 * Creates a NameListViewModel from a list id passed as a String, unlike the Int ids in other
 * definitions, plus a scope-resolved list repository.
 */
package com.lanrevan.provin.presentation

import arguments.ItemList
import app.ui.editname.NameListViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import json.parsing.ItemsParser

internal object NameListViewModelDefinition : (Scope, ItemList) -> Any {
    /**
     * Without a String argument this throws DefinitionParameterException before the repository
     * lookup.
     */
    override fun invoke(
        it: Scope,
        params: ItemList,
    ) = NameListViewModel(
        listId = (params.getOrNull(String::class)
            ?: throw DefinitionParameterException(
                ItemsParser.buildMessage(String::class.java, StringBuilder("No value found for type '"), '\'')
            )) as String,
        listRepository = it.get(),
    )
}

/*
 * Creates a FavoriteListViewModel for one list, taking the list id as an Int from the argument
 * list and four collaborators from the Koin scope.
 */
package com.lanrevan.provin.presentation

import arguments.ItemList
import com.lanrevan.provin.presentation.ui.screen.list.FavoriteListViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import json.parsing.ItemsParser

internal object FavoriteListViewModelDefinition : (Scope, ItemList) -> Any {
    /**
     * listId is the first argument evaluated, so a missing Int throws DefinitionParameterException
     * before any scope lookup; javaObjectType hands the boxed Integer class to the message
     * builder.
     */
    override fun invoke(
        scope: Scope,
        parameters: ItemList,
    ) = FavoriteListViewModel(
        listId = (parameters.getOrNull(Int::class)
            ?: throw DefinitionParameterException(
                ItemsParser.buildMessage(Int::class.javaObjectType, StringBuilder("No value found for type '"), '\'')
            )) as Int,
        listRepository = scope.get(),
        cartManager = scope.get(),
        sessionStore = scope.get(),
        analytics = scope.get(),
    )
}

/*
 * Creates an ItemListViewModel for one list from an Int list id in the argument list and six
 * collaborators resolved from the Koin scope.
 */
package com.lanrevan.provin.presentation

import arguments.ItemList
import com.lanrevan.provin.presentation.ui.screen.list.item.ItemListViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import json.parsing.ItemsParser

internal object ItemListViewModelDefinition : (Scope, ItemList) -> Any {
    /**
     * listId is evaluated first, so a missing Int throws DefinitionParameterException before any
     * dependency is resolved.
     */
    override fun invoke(
        scope: Scope,
        parameters: ItemList,
    ) = ItemListViewModel(
        listId = (parameters.getOrNull(Int::class)
            ?: throw DefinitionParameterException(
                ItemsParser.buildMessage(Int::class.javaObjectType, StringBuilder("No value found for type '"), '\'')
            )) as Int,
        listRepository = scope.get(),
        cartManager = scope.get(),
        sessionStore = scope.get(),
        productRepository = scope.get(),
        settingCache = scope.get(),
        analytics = scope.get(),
    )
}

/*
 * Creates a SearchViewModel from six dependencies, among them a cart manager, product repository
 * and setting cache, all resolved from the Koin scope; the argument list is unused.
 */
package com.lanrevan.provin.presentation

import arguments.ItemList
import com.lanrevan.provin.presentation.ui.screen.search.SearchViewModel
import org.koin.core.scope.Scope

internal object SearchViewModelDefinition : (Scope, ItemList) -> Any {
    override fun invoke(
        scope: Scope,
        parameters: ItemList,
    ) = SearchViewModel(
        searchRepository = scope.get(),
        cartManager = scope.get(),
        productRepository = scope.get(),
        sessionStore = scope.get(),
        settingCache = scope.get(),
        analytics = scope.get(),
    )
}

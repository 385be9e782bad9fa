/*
 * Creates a NotifyListViewModel from a cart manager, pdp repository and setting flag cache
 * resolved from the Koin scope; the argument list is unused.
 */
package com.lanrevan.provin.presentation

import arguments.ItemList
import com.lanrevan.provin.presentation.ui.screen.notifyList.NotifyListViewModel
import org.koin.core.scope.Scope

internal object NotifyListViewModelDefinition : (Scope, ItemList) -> Any {
    override fun invoke(
        it: Scope,
        params: ItemList,
    ) = NotifyListViewModel(
        cartManager = it.get(),
        pdpRepository = it.get(),
        settingFlagCache = it.get(),
    )
}

/*
 * Supplies a factory that creates a BloodOrdersViewModel with an order repository and session
 * store, both resolved from the Koin scope by their expected types; arguments are ignored.
 */
package com.lanrevan.provin.presentation

import arguments.ItemList
import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.historyList.BloodOrdersViewModel
import org.koin.core.scope.Scope

internal object BloodOrdersViewModelDefinition : (Scope, ItemList) -> Any {
    override fun invoke(
        it: Scope,
        params: ItemList,
    ) = BloodOrdersViewModel(
        orderRepository = it.get(),
        sessionStore = it.get(),
    )
}

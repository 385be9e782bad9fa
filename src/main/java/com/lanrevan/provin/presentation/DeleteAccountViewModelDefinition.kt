/*
 * Supplies a factory that creates a DeleteAccountViewModel, resolving a user repository,
 * analytics, a delete-account repository and a session store from the Koin scope; arguments are
 * ignored.
 */
package com.lanrevan.provin.presentation

import arguments.ItemList
import com.lanrevan.provin.presentation.ui.screen.deleteaccount.DeleteAccountViewModel
import org.koin.core.scope.Scope

internal object DeleteAccountViewModelDefinition : (Scope, ItemList) -> Any {
    override fun invoke(
        scope: Scope,
        parameters: ItemList,
    ) = DeleteAccountViewModel(
        userRepository = scope.get(),
        analytics = scope.get(),
        deleteAccountRepository = scope.get(),
        sessionStore = scope.get(),
    )
}

/*
 * Builds an AddSupplementsViewModel, resolving its user repository and analytics from the scope by
 * their expected types; any passed parameters are ignored.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.presentation.ui.screen.reminder.supplements.AddSupplementsViewModel
import org.koin.core.scope.Scope
import params.ItemList

val AddSupplementsDefinition: Function2<Scope, ItemList, Any> = { scope, parameters ->
    AddSupplementsViewModel(
        userRepository = scope.get(),
        analytics = scope.get(),
    )
}

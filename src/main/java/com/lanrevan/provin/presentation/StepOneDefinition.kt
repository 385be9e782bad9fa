/*
 * Builds the checkout StepOneViewModel from four scope-resolved collaborators: user repository,
 * cart manager, order repository and session store, ignoring parameters.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.presentation.ui.screen.checkout.step1.StepOneViewModel
import org.koin.core.scope.Scope
import params.ItemList

val StepOneDefinition: Function2<Scope, ItemList, Any> = { scope, parameters ->

    StepOneViewModel(
        userRepository = scope.get(),
        cartManager = scope.get(),
        orderRepository = scope.get(),
        sessionStore = scope.get(),
    )
}

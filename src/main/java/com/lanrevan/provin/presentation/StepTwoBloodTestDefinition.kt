/*
 * Builds a StepTwoBloodTestViewModel from an optional Address, positional email and phone
 * parameters and scope-resolved collaborators.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.presentation.ui.screen.bloodtest.checkout.step2.StepTwoBloodTestViewModel
import org.koin.core.scope.Scope
import params.ItemList

/**
 * Email must be passed first and phone second, since they are read by index; the address is the
 * first Address-typed item, or null.
 */
val StepTwoBloodTestDefinition: Function2<Scope, ItemList, Any> = { scope, parameters ->

    StepTwoBloodTestViewModel(
        address = parameters.items.firstNotNullOfOrNull { it as? Address },
        bloodTestManager = scope.get(),
        orderRepository = scope.get(),
        email = parameters[0],
        phone = parameters[1],
        sessionStore = scope.get(),
        analytics = scope.get(),
    )
}

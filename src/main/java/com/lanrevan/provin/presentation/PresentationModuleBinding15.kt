/*
 * Builds a NavigatorViewModel from two optional parameters plus CartManager, NetworkEnvironment
 * and BloodTestManager obtained through scope.a. A missing parameter never throws here and is
 * simply passed on as null.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.data.blood.BloodTestManager
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.presentation.component.TabBarView
import com.lanrevan.provin.presentation.ui.screen.navigator.NavigatorViewModel
import network.NetworkEnvironment
import org.koin.core.scope.Scope
import params.ItemList

internal object PresentationModuleBinding15 : Function2<Scope, ItemList, Any> {
    override fun invoke(scope: Scope, parameters: ItemList): Any {
        // Optional parameters: the first value of each type, or null if none was passed
        val values: Iterable<Any?> = parameters.values
        // The nullable casts cannot fail, because firstOrNull already filtered by type. For
        // example, passing only "home" yields backStack = null and argument = "home".
        val backStack = values.firstOrNull { it is TabBarView.BackStack } as TabBarView.BackStack?
        val argument = values.firstOrNull { it is String } as String?
        return NavigatorViewModel(backStack, argument, scope.a(null, CartManager::class, null) as CartManager, scope.a(null, NetworkEnvironment::class, null) as NetworkEnvironment, scope.a(null, BloodTestManager::class, null) as BloodTestManager, )
    }
}

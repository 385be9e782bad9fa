/*
 * Creates a CartViewModel whose three dependencies, the cart manager, session store and analytics,
 * all come from the Koin scope, so callers pass no parameters.
 */
package com.lanrevan.provin.presentation

import app.prefs.SessionStore
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.presentation.ui.screen.navigator.cart.CartViewModel
import kotlin.jvm.functions.Function2
import org.koin.core.scope.Scope
import parameters.ItemList

internal class CartViewModelFactory : Function2<Scope, ItemList, CartViewModel> {
	override fun invoke(p1: Scope, p2: ItemList) = CartViewModel(
		cartManager = p1.get<CartManager>(),
		sessionStore = p1.get<SessionStore>(),
		analytics = p1.get<Analytics>(),
	)

	companion object {
		// The factory holds no state, so this one instance can serve every resolution.
		val instance = CartViewModelFactory()
	}
}

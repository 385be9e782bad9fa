/*
 * Creates an OrdersViewModel from the user repository, cart manager and session store in the Koin
 * scope, taking nothing from the caller's parameters.
 */
package com.lanrevan.provin.presentation

import app.prefs.SessionStore
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.screen.orders.OrdersViewModel
import kotlin.jvm.functions.Function2
import org.koin.core.scope.Scope
import parameters.ItemList

internal class OrdersViewModelFactory : Function2<Scope, ItemList, OrdersViewModel> {
	/**
	 * The UserRepository is passed under the name repository here, not userRepo as in the
	 * neighbouring factories.
	 */
	override fun invoke(p1: Scope, p2: ItemList) = OrdersViewModel(
		repository = p1.get<UserRepository>(),
		cartManager = p1.get<CartManager>(),
		sessionStore = p1.get<SessionStore>(),
	)

	companion object {
		val instance = OrdersViewModelFactory()
	}
}

/*
 * Creates an OrderDetailViewModel for one order, identified by an Int id and a String number
 * passed by the caller. The order and user repositories, cart manager, session store and analytics
 * are taken from the Koin scope.
 */
package com.lanrevan.provin.presentation

import app.prefs.SessionStore
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.repository.OrderRepository
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.screen.orders.detail.OrderDetailViewModel
import json.parsing.ItemsParser
import kotlin.jvm.functions.Function2
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import parameters.ItemList

internal class OrderDetailViewModelFactory : Function2<Scope, ItemList, OrderDetailViewModel> {
	/**
	 * The id and number have different types, so each is looked up by type rather than by index.
	 * Either one missing throws DefinitionParameterException, and the id check runs first because
	 * arguments are evaluated in the order written.
	 */
	override fun invoke(p1: Scope, p2: ItemList) = OrderDetailViewModel(
		orderId = p2.getOrNull<Int>(Int::class)
			?: throw DefinitionParameterException(
				ItemsParser.appendTypeName(Int::class.javaObjectType, StringBuilder("No value found for type '"), '\'')
			),
		orderNumber = p2.getOrNull<String>(String::class)
			?: throw DefinitionParameterException(
				ItemsParser.appendTypeName(String::class.java, StringBuilder("No value found for type '"), '\'')
			),
		orderRepo = p1.get<OrderRepository>(),
		userRepo = p1.get<UserRepository>(),
		cartManager = p1.get<CartManager>(),
		sessionStore = p1.get<SessionStore>(),
		analytics = p1.get<Analytics>(),
	)

	companion object {
		val instance = OrderDetailViewModelFactory()
	}
}

/*
 * Creates the checkout StepTwoViewModel from caller parameters: two positional Strings, a required
 * Address and an optional shipping action. It combines them with cart, order, user, session and
 * analytics services from the Koin scope.
 */
package com.lanrevan.provin.presentation

import app.prefs.SessionStore
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.repository.OrderRepository
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.screen.checkout.step1.sub.ChooseShippingDialog
import com.lanrevan.provin.presentation.ui.screen.checkout.step2.StepTwoViewModel
import json.parsing.ItemsParser
import kotlin.jvm.functions.Function2
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import parameters.ItemList

internal class StepTwoViewModelFactory : Function2<Scope, ItemList, StepTwoViewModel> {
	/**
	 * paymentGateway and referralCode are both Strings, so they are read by index 0 and 1 and
	 * their order matters. receiver is found by its Address type and throws
	 * DefinitionParameterException if absent. action stays null when no
	 * ChooseShippingDialog.Action was passed.
	 */
	override fun invoke(p1: Scope, p2: ItemList) = StepTwoViewModel(
		cartManager = p1.get<CartManager>(),
		repository = p1.get<OrderRepository>(),
		paymentGateway = p2.get<String>(0),
		referralCode = p2.get<String>(1),
		receiver = p2.getOrNull<Address>(Address::class)
			?: throw DefinitionParameterException(
				ItemsParser.appendTypeName(Address::class.java, StringBuilder("No value found for type '"), '\'')
			),
		sessionStore = p1.get<SessionStore>(),
		userRepo = p1.get<UserRepository>(),
		analytics = p1.get<Analytics>(),
		// optional: first shipping action among the parameters
		action = p2.values.firstOrNull { it is ChooseShippingDialog.Action } as ChooseShippingDialog.Action?,
	)

	companion object {
		val instance = StepTwoViewModelFactory()
	}
}

/*
 * Creates an OpenBankInAppViewModel by combining six services from the Koin scope with three
 * caller parameters. These are a required Int request code, an optional String action and a
 * required Analytics.From source.
 */
package com.lanrevan.provin.presentation

import app.prefs.SessionStore
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.blood.BloodTestManager
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.repository.BloodTestOrderRepository
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.screen.checkout.step2.bank.OpenBankInAppViewModel
import json.parsing.ItemsParser
import kotlin.jvm.functions.Function2
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import parameters.ItemList

internal class OpenBankInAppViewModelFactory : Function2<Scope, ItemList, OpenBankInAppViewModel> {
	/**
	 * Parameters are matched by type, not position. requestCode and analyticsFrom each throw
	 * DefinitionParameterException when absent, while action is simply null if no String was
	 * passed. javaObjectType makes the error name the boxed Integer class, which is how an Int is
	 * held in a generic list.
	 */
	override fun invoke(p1: Scope, p2: ItemList) = OpenBankInAppViewModel(
		cartManager = p1.get<CartManager>(),
		bloodTestManager = p1.get<BloodTestManager>(),
		userRepo = p1.get<UserRepository>(),
		repository = p1.get<BloodTestOrderRepository>(),
		analytics = p1.get<Analytics>(),
		sessionStore = p1.get<SessionStore>(),
		requestCode = p2.getOrNull<Int>(Int::class)
			?: throw DefinitionParameterException(
				ItemsParser.appendTypeName(Int::class.javaObjectType, StringBuilder("No value found for type '"), '\'')
			),
		// optional: first String among the parameters
		action = p2.values.firstOrNull { it is String } as String?,
		analyticsFrom = p2.getOrNull<Analytics.From>(Analytics.From::class)
			?: throw DefinitionParameterException(
				ItemsParser.appendTypeName(Analytics.From::class.java, StringBuilder("No value found for type '"), '\'')
			),
	)

	companion object {
		// The factory is stateless, so one shared instance is reused.
		val instance = OpenBankInAppViewModelFactory()
	}
}

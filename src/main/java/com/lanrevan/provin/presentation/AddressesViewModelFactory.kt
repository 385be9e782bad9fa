/*
 * Creates an AddressesViewModel, taking the user repository from the Koin scope and the
 * startedFrom String from the caller's parameters.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.screen.addaddress.addresses.AddressesViewModel
import json.parsing.ItemsParser
import kotlin.jvm.functions.Function2
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import parameters.ItemList

internal class AddressesViewModelFactory : Function2<Scope, ItemList, AddressesViewModel> {
	/**
	 * A missing String parameter gets no default: it raises DefinitionParameterException, so every
	 * caller has to pass one.
	 */
	override fun invoke(p1: Scope, p2: ItemList) = AddressesViewModel(
		userRepo = p1.get<UserRepository>(),
		startedFrom = p2.getOrNull<String>(String::class)
			?: throw DefinitionParameterException(
				ItemsParser.appendTypeName(String::class.java, StringBuilder("No value found for type '"), '\'')
			),
	)

	companion object {
		val instance = AddressesViewModelFactory()
	}
}

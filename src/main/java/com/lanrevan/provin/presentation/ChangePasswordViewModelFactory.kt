/*
 * Creates a ChangePasswordViewModel from the scope's UserRepository and a required startedFrom
 * String supplied as a parameter.
 */
package com.lanrevan.provin.presentation

import app.ui.password.ChangePasswordViewModel
import com.lanrevan.provin.data.network.repository.UserRepository
import json.parsing.ItemsParser
import kotlin.jvm.functions.Function2
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import parameters.ItemList

internal class ChangePasswordViewModelFactory : Function2<Scope, ItemList, ChangePasswordViewModel> {
	/**
	 * The String is looked up by its type, not by position. When none was passed,
	 * DefinitionParameterException is thrown with a message built from the String class.
	 */
	override fun invoke(p1: Scope, p2: ItemList) = ChangePasswordViewModel(
		userRepo = p1.get<UserRepository>(),
		startedFrom = p2.getOrNull<String>(String::class)
			?: throw DefinitionParameterException(
				ItemsParser.appendTypeName(String::class.java, StringBuilder("No value found for type '"), '\'')
			),
	)

	companion object {
		val instance = ChangePasswordViewModelFactory()
	}
}

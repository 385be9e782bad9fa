/*
 * Creates an EditProfileViewModel from a required startedFrom String parameter and the
 * UserRepository held in the Koin scope.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.screen.editprofile.EditProfileViewModel
import json.parsing.ItemsParser
import kotlin.jvm.functions.Function2
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import parameters.ItemList

internal class EditProfileViewModelFactory : Function2<Scope, ItemList, EditProfileViewModel> {
	/**
	 * Named arguments are evaluated in the order written, so the parameter check runs before the
	 * repository lookup. A missing String therefore fails before the scope is touched.
	 */
	override fun invoke(p1: Scope, p2: ItemList) = EditProfileViewModel(
		startedFrom = p2.getOrNull<String>(String::class)
			?: throw DefinitionParameterException(
				ItemsParser.appendTypeName(String::class.java, StringBuilder("No value found for type '"), '\'')
			),
		userRepo = p1.get<UserRepository>(),
	)

	companion object {
		val instance = EditProfileViewModelFactory()
	}
}

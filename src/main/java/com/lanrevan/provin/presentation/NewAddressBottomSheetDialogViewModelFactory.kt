/*
 * Creates a NewAddressBottomSheetDialogViewModel entirely from the Koin scope, using the user
 * repository, session store and JsonListReader, and ignores caller parameters.
 */
package com.lanrevan.provin.presentation

import address.listeners.NewAddressBottomSheetDialogViewModel
import app.prefs.SessionStore
import base.JsonListReader
import com.lanrevan.provin.data.network.repository.UserRepository
import kotlin.jvm.functions.Function2
import org.koin.core.scope.Scope
import parameters.ItemList

internal class NewAddressBottomSheetDialogViewModelFactory :
	Function2<Scope, ItemList, NewAddressBottomSheetDialogViewModel> {
	/**
	 * Each get fails if its type has no definition in the scope, so all three must be registered
	 * before this view model is requested.
	 */
	override fun invoke(p1: Scope, p2: ItemList) = NewAddressBottomSheetDialogViewModel(
		userRepo = p1.get<UserRepository>(),
		sessionStore = p1.get<SessionStore>(),
		jsonListReader = p1.get<JsonListReader>(),
	)

	companion object {
		val instance = NewAddressBottomSheetDialogViewModelFactory()
	}
}

/*
 * Builds an AccountViewModel from a Koin scope and a caller's parameter list. The repository,
 * session store and alarm controller come from the scope, and a required String origin comes from
 * the parameters.
 */
package com.lanrevan.provin.presentation

import app.alarm.AlarmController
import app.prefs.SessionStore
import com.lanrevan.provin.data.network.repository.UserRepository
import json.parsing.ItemsParser
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2
import profile.viewmodel.AccountViewModel
import parameters.ItemList

internal class AccountViewModelFactory : Function2<Scope, ItemList, AccountViewModel> {
	/**
	 * Only startedFrom comes from the caller. If no String parameter was passed, the call throws
	 * DefinitionParameterException instead of passing null on.
	 */
	override fun invoke(p1: Scope, p2: ItemList) = AccountViewModel(
		userRepo = p1.get<UserRepository>(),
		sessionStore = p1.get<SessionStore>(),
		startedFrom = p2.getOrNull<String>(String::class)
			?: throw DefinitionParameterException(
				ItemsParser.appendTypeName(String::class.java, StringBuilder("No value found for type '"), '\'')
			),
		alarmController = p1.get<AlarmController>(),
	)

	companion object {
		val instance = AccountViewModelFactory()
	}
}

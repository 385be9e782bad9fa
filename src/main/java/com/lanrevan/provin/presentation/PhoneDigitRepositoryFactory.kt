/*
 * Creates a PhoneDigitRepository from the Android Context, a PhoneNumberChecker and a JsonEncoder,
 * all resolved from the Koin scope. The parameter list is not used.
 */
package com.lanrevan.provin.presentation

import android.content.Context
import app.common.PhoneDigitRepository
import app.common.PhoneNumberChecker
import json.JsonEncoder
import kotlin.jvm.functions.Function2
import org.koin.core.scope.Scope
import parameters.ItemList

internal class PhoneDigitRepositoryFactory : Function2<Scope, ItemList, PhoneDigitRepository> {
	override fun invoke(p1: Scope, p2: ItemList) = PhoneDigitRepository(
		context = p1.get<Context>(),
		phoneNumberChecker = p1.get<PhoneNumberChecker>(),
		json = p1.get<JsonEncoder>(),
	)

	companion object {
		val instance = PhoneDigitRepositoryFactory()
	}
}

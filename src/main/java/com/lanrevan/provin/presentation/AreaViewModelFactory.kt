/*
 * Creates an AreaViewModel with its AreaRepository resolved from the Koin scope; the parameter
 * list fits the Function2 shape but is never read.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.data.network.repository.AreaRepository
import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.area.AreaViewModel
import kotlin.jvm.functions.Function2
import org.koin.core.scope.Scope
import parameters.ItemList

internal class AreaViewModelFactory : Function2<Scope, ItemList, AreaViewModel> {
	override fun invoke(p1: Scope, p2: ItemList) = AreaViewModel(
		repository = p1.get<AreaRepository>(),
	)

	companion object {
		val instance = AreaViewModelFactory()
	}
}

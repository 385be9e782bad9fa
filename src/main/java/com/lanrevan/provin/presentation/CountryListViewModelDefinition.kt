/*
 * Supplies a factory that creates a CountryListViewModel with a country repository, session store
 * and analytics resolved from the Koin scope; the argument list is unused.
 */
package com.lanrevan.provin.presentation

import arguments.ItemList
import com.lanrevan.provin.presentation.ui.screen.countrylist.CountryListViewModel
import org.koin.core.scope.Scope

internal object CountryListViewModelDefinition : (Scope, ItemList) -> Any {
    override fun invoke(
        it: Scope,
        p: ItemList,
    ) = CountryListViewModel(
        countryRepository = it.get(),
        sessionStore = it.get(),
        analytics = it.get(),
    )
}

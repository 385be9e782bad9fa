/*
 * Builds a CountryViewModel whose only dependency, the country repository, is resolved from the
 * scope.
 */
package com.lanrevan.provin.presentation

import app.ui.location.CountryViewModel
import org.koin.core.scope.Scope
import params.ItemList

val CountryViewModelDefinition: Function2<Scope, ItemList, Any> = { scope, parameters ->
    CountryViewModel(
        countryRepository = scope.get(),
    )
}

/*
 * Builds a SearchCountryViewModel backed by the country repository resolved from the scope; passed
 * parameters play no part.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.area.country.SearchCountryViewModel
import org.koin.core.scope.Scope
import params.ItemList

val SearchCountryDefinition: Function2<Scope, ItemList, Any> = { scope, parameters ->
    SearchCountryViewModel(
        countryRepository = scope.get(),
    )
}

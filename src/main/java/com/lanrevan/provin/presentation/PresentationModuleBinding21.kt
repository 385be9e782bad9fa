package com.lanrevan.provin.presentation

import com.lanrevan.provin.data.network.repository.ProductRepository
import com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.FilterSortViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import params.ItemList
import json.parsing.ItemsParser
import app.prefs.SessionStore

internal object PresentationModuleBinding21 : Function2<Scope, ItemList, Any> {
    override fun invoke(scope: Scope, parameters: ItemList): Any {
        val productRepository = scope.a(null, ProductRepository::class, null) as ProductRepository
        val sessionStore = scope.a(null, SessionStore::class, null) as SessionStore
        // A Double parameter is required. javaObjectType gives the boxed java.lang.Double, so the
        // error names that type rather than the primitive.
        val value = parameters.getOrNull(Double::class)
            ?: throw DefinitionParameterException(ItemsParser.appendTypeName(Double::class.javaObjectType, StringBuilder("No value found for type '"), '\''))
        // The value is unboxed to a primitive double before it reaches the view model.
        return FilterSortViewModel(productRepository, sessionStore, (value as Number).toDouble(), )
    }
}

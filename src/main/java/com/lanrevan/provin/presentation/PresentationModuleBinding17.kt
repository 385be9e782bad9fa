package com.lanrevan.provin.presentation

import com.lanrevan.provin.data.network.repository.CategoryRepository
import com.lanrevan.provin.presentation.ui.screen.navigator.category.CategoryViewModel
import org.koin.core.scope.Scope
import params.ItemList

/**
 * Builds a CategoryViewModel whose only argument is the CategoryRepository obtained through
 * scope.a; the passed parameters are not used.
 */
internal object PresentationModuleBinding17 : Function2<Scope, ItemList, Any> {
    override fun invoke(scope: Scope, parameters: ItemList): Any = CategoryViewModel(scope.a(null, CategoryRepository::class, null) as CategoryRepository)
}

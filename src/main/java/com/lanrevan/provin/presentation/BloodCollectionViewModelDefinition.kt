/*
 * Supplies a factory that creates a BloodCollectionViewModel, resolving its session store,
 * repository, blood test manager and analytics from the Koin scope; the argument list goes unused.
 */
package com.lanrevan.provin.presentation

import arguments.ItemList
import com.lanrevan.provin.presentation.ui.screen.bloodtest.collection.BloodCollectionViewModel
import org.koin.core.scope.Scope

internal object BloodCollectionViewModelDefinition : (Scope, ItemList) -> Any {
    override fun invoke(
        it: Scope,
        params: ItemList,
    ) = BloodCollectionViewModel(
        sessionStore = it.get(),
        repository = it.get(),
        bloodTestManager = it.get(),
        analytics = it.get(),
    )
}

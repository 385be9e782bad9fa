/*
 * Supplies a factory that creates an AddIntoListBottomSheetDialogViewModel from a Koin scope,
 * resolving only its list repository and ignoring the argument list.
 */
package com.lanrevan.provin.presentation

import arguments.ItemList
import com.lanrevan.provin.presentation.ui.screen.list.add.AddIntoListBottomSheetDialogViewModel
import org.koin.core.scope.Scope

internal object AddIntoListBottomSheetDialogViewModelDefinition : (Scope, ItemList) -> Any {
    override fun invoke(
        it: Scope,
        params: ItemList,
    ) = AddIntoListBottomSheetDialogViewModel(
        listRepository = it.get(),
    )
}

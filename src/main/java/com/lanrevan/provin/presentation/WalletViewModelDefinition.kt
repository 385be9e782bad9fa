/*
 * Creates a WalletViewModel with no dependencies or parameters.
 */
package com.lanrevan.provin.presentation

import org.koin.core.scope.Scope
import params.ItemList
import app.wallet.WalletViewModel

val WalletViewModelDefinition: Function2<Scope, ItemList, Any> = { scope, parameters ->
    WalletViewModel()
}

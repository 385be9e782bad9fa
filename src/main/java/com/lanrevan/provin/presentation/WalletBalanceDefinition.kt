/*
 * Builds a WalletBalanceViewModel whose wallet repository is resolved from the scope; parameters
 * are ignored.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.presentation.ui.screen.wallet.balance.WalletBalanceViewModel
import org.koin.core.scope.Scope
import params.ItemList

val WalletBalanceDefinition: Function2<Scope, ItemList, Any> = { scope, parameters ->
    WalletBalanceViewModel(walletRepository = scope.get())
}

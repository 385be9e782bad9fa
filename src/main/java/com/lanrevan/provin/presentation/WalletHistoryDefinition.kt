/*
 * Builds a WalletHistoryViewModel whose wallet repository is resolved from the scope; parameters
 * are ignored.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.presentation.ui.screen.wallet.history.WalletHistoryViewModel
import org.koin.core.scope.Scope
import params.ItemList

val WalletHistoryDefinition: Function2<Scope, ItemList, Any> = { scope, parameters ->
    WalletHistoryViewModel(walletRepository = scope.get())
}

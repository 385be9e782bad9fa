/*
 * Builds a WalletPaymentViewModel for one wallet, taking its id from the parameters and the wallet
 * repository from the scope.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.presentation.ui.screen.wallet.payment.WalletPaymentViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import params.ItemList
import json.parsing.ItemsParser

/**
 * The id is looked up by its boxed Integer type; if absent, DefinitionParameterException is
 * thrown, otherwise it is unboxed via Number.toInt.
 */
val WalletPaymentDefinition: Function2<Scope, ItemList, Any> = { scope, parameters ->
    val walletId = parameters.getOrNull(Int::class)
        ?: throw DefinitionParameterException(
            ItemsParser.appendTypeName(Int::class.javaObjectType, StringBuilder("No value found for type '"), '\'')
        )

    WalletPaymentViewModel(
        walletId = (walletId as Number).toInt(),
        walletRepository = scope.get(),
    )
}

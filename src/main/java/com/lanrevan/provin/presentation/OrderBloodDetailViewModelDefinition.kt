/*
 * Creates an OrderBloodDetailViewModel for one order, taking the order id as an Int from the
 * argument list and five collaborators from the Koin scope.
 */
package com.lanrevan.provin.presentation

import arguments.ItemList
import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.detail.OrderBloodDetailViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import json.parsing.ItemsParser

internal object OrderBloodDetailViewModelDefinition : (Scope, ItemList) -> Any {
    /**
     * orderId is evaluated first, so a missing Int fails with DefinitionParameterException before
     * any lookup; javaObjectType supplies the boxed Integer class for the message.
     */
    override fun invoke(
        it: Scope,
        params: ItemList,
    ) = OrderBloodDetailViewModel(
        orderId = (params.getOrNull(Int::class)
            ?: throw DefinitionParameterException(
                ItemsParser.buildMessage(Int::class.javaObjectType, StringBuilder("No value found for type '"), '\'')
            )) as Int,
        orderRepository = it.get(),
        sessionStore = it.get(),
        productRepository = it.get(),
        cartManager = it.get(),
        settingFlagCache = it.get(),
    )
}

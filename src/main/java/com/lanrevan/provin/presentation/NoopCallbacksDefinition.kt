/*
 * Supplies a factory returning a new NoopCallbacks on each call, using neither the scope nor the
 * arguments.
 */
package com.lanrevan.provin.presentation

import arguments.ItemList
import app.common.NoopCallbacks
import org.koin.core.scope.Scope

internal object NoopCallbacksDefinition : (Scope, ItemList) -> Any {
    override fun invoke(
        scope: Scope,
        parameters: ItemList,
    ) = NoopCallbacks()
}

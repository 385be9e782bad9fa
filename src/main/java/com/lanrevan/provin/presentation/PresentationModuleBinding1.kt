/*
 * Creates a new AndroidParameterUtils on every call and uses neither the scope nor the passed
 * parameters.
 */
package com.lanrevan.provin.presentation

import app.common.AndroidParameterUtils
import org.koin.core.scope.Scope
import params.ItemList

internal object PresentationModuleBinding1 : Function2<Scope, ItemList, Any> {
    override fun invoke(scope: Scope, parameters: ItemList): Any = AndroidParameterUtils()
}

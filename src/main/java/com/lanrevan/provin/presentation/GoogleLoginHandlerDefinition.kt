/*
 * Creates a GoogleLoginHandler with no dependencies or parameters.
 */
package com.lanrevan.provin.presentation

import app.login3.GoogleLoginHandler
import org.koin.core.scope.Scope
import params.ItemList

val GoogleLoginHandlerDefinition: Function2<Scope, ItemList, Any> = { scope, parameters ->
    GoogleLoginHandler()
}

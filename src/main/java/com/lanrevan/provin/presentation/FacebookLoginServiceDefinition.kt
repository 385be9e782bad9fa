/*
 * Builds a FacebookLoginService from the value f_2.b returns for the given scope; no parameters
 * are read.
 */
package com.lanrevan.provin.presentation

import androidx.lifecycle.f_2
import app.ui.text.TextStyles
import com.lanrevan.provin.presentation.ui.common.loginmanager.service.FacebookLoginService
import org.koin.core.scope.Scope
import params.ItemList

val FacebookLoginServiceDefinition: Function2<Scope, ItemList, Any> = { scope, parameters ->
    FacebookLoginService(f_2.b(scope))
}

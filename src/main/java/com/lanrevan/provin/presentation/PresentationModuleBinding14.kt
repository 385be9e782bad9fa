/*
 * Builds a ResetPasswordViewModel whose only argument is the UserRepository obtained through
 * scope.a; the parameter list is ignored.
 */
package com.lanrevan.provin.presentation

import app.ui.account.ResetPasswordViewModel
import com.lanrevan.provin.data.network.repository.UserRepository
import org.koin.core.scope.Scope
import params.ItemList

internal object PresentationModuleBinding14 : Function2<Scope, ItemList, Any> {
    override fun invoke(scope: Scope, parameters: ItemList): Any = ResetPasswordViewModel(scope.a(null, UserRepository::class, null) as UserRepository)
}

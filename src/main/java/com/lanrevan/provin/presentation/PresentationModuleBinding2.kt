/*
 * Builds a PhoneNumberChecker around the PhoneNumberUtil instance obtained through scope.a,
 * ignoring the passed parameters.
 */
package com.lanrevan.provin.presentation

import com.google.i18n.phonenumbers.PhoneNumberUtil
import app.common.PhoneNumberChecker
import org.koin.core.scope.Scope
import params.ItemList

internal object PresentationModuleBinding2 : Function2<Scope, ItemList, Any> {
    override fun invoke(scope: Scope, parameters: ItemList): Any = PhoneNumberChecker(scope.a(null, PhoneNumberUtil::class, null) as PhoneNumberUtil)
}

/*
 * Builds a MainViewModel by resolving all four of its dependencies from the scope p1 on each
 * invoke; p2 is not read.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.blood.BloodTestManager
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.presentation.ui.screen.MainViewModel
import kotlin.jvm.internal.Lambda
import app.language2.LanguageManager
import org.koin.core.scope.Scope
import parameters.ItemList

internal object MainViewModelFactory: Lambda<Any>(2), Function2<Scope, ItemList, Any> {
    override fun invoke(p1: Scope, p2: ItemList):MainViewModel {
        // Arguments follow constructor order: LanguageManager, CartManager, BloodTestManager,
        // Analytics.
        return MainViewModel(p1.get<LanguageManager>(), p1.get<CartManager>(), p1.get<BloodTestManager>(), p1.get<Analytics>())
    }
}

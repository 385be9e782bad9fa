/*
 * Builds a new BloodTestViewModel on each invoke, without reading the scope p1 or the parameters
 * p2.
 */
package com.lanrevan.provin.presentation

import kotlin.jvm.internal.Lambda
import app.bloodtest.navigation.BloodTestViewModel
import org.koin.core.scope.Scope
import parameters.ItemList

internal object BloodTestViewModelFactory: Lambda<Any>(2), Function2<Scope, ItemList, Any> {
    override fun invoke(p1: Scope, p2: ItemList):BloodTestViewModel {
        return BloodTestViewModel()
    }
}

/*
 * Builds a new GoogleLoginConfig with no arguments on each invoke; neither p1 nor p2 is read.
 */
package com.lanrevan.provin.presentation

import kotlin.jvm.internal.Lambda
import app.login3.GoogleLoginConfig
import org.koin.core.scope.Scope
import parameters.ItemList

internal object GoogleLoginConfigFactory: Lambda<Any>(2), Function2<Scope, ItemList, Any> {
    override fun invoke(p1: Scope, p2: ItemList):GoogleLoginConfig {
        return GoogleLoginConfig()
    }
}

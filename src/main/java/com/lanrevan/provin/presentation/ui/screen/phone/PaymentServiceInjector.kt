/*
 * Looks up a PaymentService in the Koin container reachable from the given component on each call,
 * with no qualifier or parameters.
 */
package com.lanrevan.provin.presentation.ui.screen.phone

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import services.PaymentService

class PaymentServiceInjector(private val component: ComponentCallbacks) :
    () -> PaymentService {
    override fun invoke(): PaymentService =
        component.getKoin().get(PaymentService::class, null, null)

}

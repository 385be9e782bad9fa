/*
 * Holds a wallet balance, payment methods and an optional list of options.
 */
package app.model

import com.lanrevan.provin.core.entity.PaymentMethod

data class Wallet(
    val options: List<Double>?,
    val paymentMethods: List<PaymentMethod>,
    val wallet: Double
): Model

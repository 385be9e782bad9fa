/*
 * Maps a wallet response to the Wallet model: each PaymentMethodDAO is converted by its own map
 * into a new mutable list, and the balance passes through as a Double.
 */
package com.lanrevan.provin.data.network.model.dao

import app.model.Wallet
import app.result.Mapper
import com.google.gson.annotations.SerializedName

data class WalletDAO(
    @SerializedName("paymentMethods")val paymentMethods: List<PaymentMethodDAO>,
    @SerializedName("wallet")val wallet: Double,
): Mapper<Wallet> {
    override fun map(): Wallet {
          return Wallet(null, paymentMethods.map { it.map() }.toMutableList(), wallet)
    }
}

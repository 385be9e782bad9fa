/*
 * Describes one wallet payment entry from JSON and maps it to WalletDetail, converting the nested
 * payment method through PaymentMethodDAO.map while the other fields pass through unchanged.
 */
package com.lanrevan.provin.data.network.model.dao

import com.lanrevan.provin.core.entity.WalletDetail
import app.result.Mapper
import com.google.gson.annotations.SerializedName

data class WalletDetailDAO(
    @SerializedName("id") val id: Int,
    @SerializedName("payment_status") val paymentStatus: Boolean,
    @SerializedName("amount") val amount: Double,
    @SerializedName("user_wallet_amount") val userWalletAmount: Double,
    @SerializedName("date") val date: String,
    @SerializedName("payment_method") val paymentMethod: PaymentMethodDAO,
    @SerializedName("receipt_id") val receiptId: String?,
) : Mapper<WalletDetail> {
    /**
     * receiptId is the only nullable field, so an entry without a receipt maps with a null
     * receiptId.
     */
    override fun map(): WalletDetail {
        return WalletDetail(
            id, paymentStatus,amount,userWalletAmount,date,paymentMethod.map(),receiptId
        )
    }
}

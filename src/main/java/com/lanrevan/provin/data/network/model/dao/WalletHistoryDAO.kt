/*
 * Holds one wallet history entry, including its display color, icon and background strings, and
 * maps it field for field to WalletHistory.
 */
package com.lanrevan.provin.data.network.model.dao

import app.model.WalletHistory
import app.result.Mapper
import com.google.gson.annotations.SerializedName

data class WalletHistoryDAO(
    @SerializedName("id") val id: Int,
    @SerializedName("amount") val amount: Double,
    @SerializedName("date") val date: String,
    @SerializedName("desc") val desc: String?,
    @SerializedName("color") val color: String,
    @SerializedName("icon") val icon: String,
    @SerializedName("background") val background: String,
) : Mapper<WalletHistory> {
    /**
     * desc is nullable and is passed on as null when the entry has none.
     */
    override fun map(): WalletHistory {
        return WalletHistory(id,amount,date, desc, color, icon,background)
    }

}

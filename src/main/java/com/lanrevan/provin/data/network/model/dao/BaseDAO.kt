/*
 * Wraps a response envelope of meta plus optional data. T is bound to a mapper producing model M,
 * so callers can map data to M.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName
import app.model.Meta
import app.model.Model
import app.result.Mapper

data class BaseDAO<M : Model, T : Mapper<M>>(
    @SerializedName("meta") val meta: MetaDAO,
    @SerializedName("data") val data: T?
) {
    /**
     * Coupon messages default to null when omitted in Kotlin construction.
     */
    data class MetaDAO(
        @SerializedName("code") val code: Int,
        @SerializedName("msg") val message: String?,
        @SerializedName("msgType") val messageType: Int,
        @SerializedName("coupon_warning_msg") val couponWarningMsg: String? = null,
        @SerializedName("coupon_error_msg") val couponErrorMsg: String? = null
    ) : Mapper<Meta> {
        override fun map(): Meta {
            return Meta(code, message, messageType, couponWarningMsg, couponErrorMsg)
        }
    }
}

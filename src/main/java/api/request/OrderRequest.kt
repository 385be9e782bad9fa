/*
 * Gson body for placing an order: an optional address, payment method and coupon, plus each SKU
 * with its count; paymentId is written as payment_method.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class OrderRequest(
    @SerializedName("address_id") val addressId: Int?,
    @SerializedName("payment_method") val paymentId: Int?,
    @SerializedName("coupon_code") val couponCode: String?,
    @SerializedName("items") val items: List<OrderItem>,
) {
    data class OrderItem(
        @SerializedName("skuId") val skuId: Int,
        @SerializedName("count") val count: Int,
    )
}

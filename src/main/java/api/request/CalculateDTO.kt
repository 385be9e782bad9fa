/*
 * Holds a request body whose properties map to snake_case JSON keys through Gson's SerializedName,
 * imported as JsonName. It carries an address id, an optional payment method and coupon, the cart
 * lines, an optional list of delivery id/day pairs, and wallet and premium-delivery flags.
 */
package api.request

import com.google.gson.annotations.SerializedName as JsonName

data class CalculateDTO(
    @JsonName("address_id")
    val addressId: Int,
    @JsonName("payment_method")
    val paymentMethodId: Int?,
    @JsonName("coupon_code")
    val coupon: String?,
    @JsonName("cart")
    val cart: List<CartItem>,
    @JsonName("delivery")
    val delivery: List<Delivery>?,
    @JsonName("use_wallet")
    val useWallet: Boolean,
    @JsonName("is_premium_delivery")
    val premiumShipping: Boolean,
) {
    /**
     * One cart line with an item id, its count and a nested origin object sent under the "origin"
     * key.
     */
    data class CartItem(
        @JsonName("id")
        val id: Int,
        @JsonName("count")
        val count: Int,
        @JsonName("origin")
        val origin: Origin2,
    ) {
        /**
         * The origin id is nullable, so only the from string is required.
         */
        data class Origin2(
            @JsonName("from")
            val from: String,
            @JsonName("id")
            val id: Int?,
        )
    }

    data class Delivery(
        @JsonName("id")
        val id: Int,
        @JsonName("day")
        val day: Int,
    )
}

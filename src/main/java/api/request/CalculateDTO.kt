package api.request

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Cart and the two flags are required, while delivery, payment method and coupon are nullable and
 * may be left out as null.
 */
data class CalculateDTO(
    @JsonName("address_id")
    val addressId: Int,
    @JsonName("payment_method")
    val paymentMethod: Int?,
    @JsonName("coupon_code")
    val couponCode: String?,
    @JsonName("cart")
    val cart: List<CartDTO>,
    @JsonName("delivery")
    val delivery: List<DeliveryDTO>?,
    @JsonName("use_wallet")
    val useWallet: Boolean,
    @JsonName("is_premium_delivery")
    val isPremiumDelivery: Boolean,
) {
    data class CartDTO(
        @JsonName("id")
        val id: Int,
        @JsonName("count")
        val count: Int,
        @JsonName("origin")
        val origin: OriginDTO,
    ) {
        /**
         * Origin id is nullable, so an origin may carry only its from value.
         */
        data class OriginDTO(
            @JsonName("from")
            val from: String,
            @JsonName("id")
            val id: Int?,
        )
    }

    data class DeliveryDTO(
        @JsonName("id")
        val id: Int,
        @JsonName("day")
        val day: Int,
    )
}

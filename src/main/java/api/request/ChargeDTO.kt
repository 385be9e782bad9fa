package api.request

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Two constructors differ only in argument order; the argument types pick which one runs.
 */
data class ChargeDTO(
    @JsonName("amount")
    val amount: Double,
    @JsonName("payment_method")
    val paymentMethod: Int,
) {
    // Callers pass the payment method first; fields keep the serialized order.
    constructor(methodId: Int, amount: Double) : this(amount, methodId)
}

/*
 * Holds a priced cart: payment methods, per-currency totals, the toPay amount and the next order
 * id, with cart lines.
 */
package app.model

import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.core.entity.PaymentMethod
import com.lanrevan.provin.core.entity.Product

/**
 * couponCode, address and couponWarningMsg are nullable and may be absent from a result.
 */
data class BloodTestCalculate(
    val paymentMethods: List<PaymentMethod>,
    val couponCode: String?,
    val calculate: List<PaymentPriceByCurrency>,
    val toPay: Double,
    val nextOrderId: String,
    val cartDetails: List<CartDetail>,
    val address: Address?,
    val couponWarningMsg: String?
) : Model {
    /**
     * One cart line: a count of one SKU inside its collection.
     */
    data class CartDetail(
        val count: Int,
        val sku: Product.Sku,
        val bloodCollection: BloodCollection
    ) : Model
}

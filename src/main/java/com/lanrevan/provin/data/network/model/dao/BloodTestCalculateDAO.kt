/*
 * Converts the checkout calculation response read by Gson into the domain BloodTestCalculate.
 * map() passes each element of the nested lists (payment methods, calculation lines and cart
 * lines) through that element's own map(). The nested CartDetailDAO turns each cart line into a
 * count, a SKU and a product.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName as b_2
import app.result.Mapper
import app.model.BloodTestCalculate

data class BloodTestCalculateDAO(
    @b_2("payment_methods")
    val paymentMethods: List<PaymentMethodDAO>,
    @b_2("coupon_code")
    val couponCode: String?,
    @b_2("calculate")
    val calculate: List<CalculateDAO.CalculatePaymentDAO>,
    @b_2("to_pay")
    val toPay: Double,
    @b_2("next_order_id")
    val nextOrderId: String,
    @b_2("cartDetails")
    val cartDetails: List<CartDetailDAO>,
    @b_2("address")
    val address: AddressDAO?,
) : Mapper<BloodTestCalculate> {

    override fun map(): BloodTestCalculate {
        // The trailing null is a positional argument after the named ones, so it fills the
        // parameter that follows address. The address itself stays null when the JSON omits it.
        return BloodTestCalculate(
            paymentMethods = paymentMethods.map{ it.map() },
            couponCode = couponCode,
            calculate = calculate.map { it.map() },
            toPay = toPay,
            nextOrderId = nextOrderId,
            cartDetails = cartDetails.map { it.map() },
            address = address?.map(),
            null
        )
    }

    /**
     * The JSON key "product" fills bloodCollection, so each cart line carries a full product
     * record.
     */
    data class CartDetailDAO(
        @b_2("count")
        val count: Int,
        @b_2("sku")
        val sku: DataTypeDAO.ProductDAO.SkuDAO,
        @b_2("product")
        val bloodCollection: BloodCollectionDAO
    ) : Mapper<BloodTestCalculate.CartDetail> {

        override fun map(): BloodTestCalculate.CartDetail {
            return BloodTestCalculate.CartDetail(
                count = count,
                bloodCollection = bloodCollection.map(),
                sku = sku.map()
            )
        }
    }
}

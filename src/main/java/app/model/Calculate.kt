/*
 * Bundles payment methods, coupon code and messages, display rows, amounts to pay, parcels,
 * address and wallet into one immutable value. withCouponErrorMsg derives a copy that differs only
 * in its coupon error message.
 */
package app.model

import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.core.entity.PaymentMethod

data class Calculate(
    val paymentMethods: List<PaymentMethod>,
    val couponCode: String?,
    val calculate: List<CalculatePayment>,
    val toPay: Double,
    val rawPay: Double,
    val nextOrderId: String,
    val parcels: List<Order.Parcel>,
    val address: Address,
    val info: String?,
    val couponWarningMsg: String?,
    val couponErrorMsg: String?,
    val wallet: Double?
) : Model {
    companion object {
        /**
         * Keeps every field of calculate except couponErrorMsg, which becomes couponErrorMsgNew.
         * The result matches the data class copy called with that one argument.
         */
        fun withCouponErrorMsg(
            calculate: Calculate,
            couponErrorMsgNew: String?
        ): Calculate {
            // Inside run, this.calculate is needed because a bare calculate would resolve to the
            // parameter instead of the list property.
            return calculate.run {
                Calculate(
                    paymentMethods,
                    couponCode,
                    this.calculate,
                    toPay,
                    rawPay,
                    nextOrderId,
                    parcels,
                    address,
                    info,
                    couponWarningMsg,
                    couponErrorMsgNew,
                    wallet
                )
            }
        }
    }

    data class CalculatePayment(
        val name: String,
        val value: String,
        val bold: Boolean,
        val color: String?
    ) : Model


}

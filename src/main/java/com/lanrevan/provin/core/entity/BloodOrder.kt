/*
 * Models a blood test order in two immutable shapes: a summary with status, payment and products,
 * and a fuller Detail that adds an action, address, payment result, collection and recommendation.
 * Nested data classes carry status display fields, price lines and actions, all implementing
 * Model. Detail sets its orderStatus once at construction from paymentSuccess, so a copy made with
 * copy recomputes it from the new value.
 */
package com.lanrevan.provin.core.entity

import app.model.BloodTestItemProduct
import app.model.Home
import app.model.Model

data class BloodOrder(
    val id: Int,
    val code: String,
    val date: String,
    val status: Status2,
    val pay: Double,
    val products: List<BloodTestItemProduct>,
    val lastUpdate: String,
    val paymentMethod: PaymentMethod,
    val priceDetails: List<Detail.PriceDetail>?
) : Model {

    /**
     * Read-only alias that returns pay on each access, so it always matches the constructor value.
     */
    val amount: Double get() = pay

    data class Status2(val title: String, val subtitle: String, val color: String, val resourceIcon: String?, val hasResult: Boolean) : Model

    data class Detail(
        val id: Int,
        val code: String,
        val date: String,
        val status: Status2,
        val pay: Double,
        val products: List<BloodTestItemProduct>,
        val lastUpdate: String,
        val action: Action2?,
        val address: Address?,
        val paymentMethod: PaymentMethod,
        val priceDetails: List<Order.Detail.PriceDetail>?,
        val paymentSuccess: Boolean?,
        val collection: Collection2?,
        val recommendation: Product.ProductDetail.Recommendation?
    ) : Model {
        data class Collection2(val header: Home.Section.Header?, val products: List<Product>) : Model

        data class Action2(val type: String, val title: String, val url: String) : Model

        data class PriceDetail(val title: String, val value: String, val options: Option?) : Model {
            data class Option(val color: String?, val bold: Boolean?) : Model
        }

        /**
         * This is not a constructor property, so it is left out of equals, hashCode, toString and
         * copy; only the init block assigns it.
         */
        val orderStatus: OrderStatus

        enum class OrderStatus {
            SUCCESS, FAILED, PENDING, CANCELED
        }

        val amount: Double get() = pay

        init {
            // No payment result yet means the order is still pending
            orderStatus = when (paymentSuccess) {
                true -> {
                    OrderStatus.SUCCESS
                }
                false -> {
                    OrderStatus.FAILED
                }
                null -> {
                    OrderStatus.PENDING
                }
            }
        }
    }
}

/*
 * Models orders for display: Order is a summary and Detail a fuller view, and both share the
 * nested Status, Parcel and CartItem types. Two enums hold order filter kinds. Only DeliveryTime
 * is Parcelable, and it writes and reads its five constructor fields in one matching order. Detail
 * works out its payment state from paymentSuccess when it is built.
 */
package com.lanrevan.provin.core.entity

import android.os.Parcelable
import app.model.Model
import localization.Strings
import com.lanrevan.provin.data.network.model.dao.Origin

data class Order(
    val id: Int,
    val code: String,
    val date: String,
    val status: Status,
    val lastUpdate: String,
    val pay: Double,
    val parcels: List<Parcel>,
    val products: List<CartItem>
) : Model {
    data class Status(val text: String, val color: String, val resourceIcon: String?) : Model

    data class Parcel(
        val id: Int?,
        val deliveryDate: String,
        val skuCount: Int?,
        val status: Status?,
        val items: List<ParcelItem>?,
        val deliveryTimes: List<DeliveryTime>?,
        val normalShipping: Float?,
        val premiumShipping: Float?,
        val isPremiumDelivery:Boolean
    ) : Model {
        data class ParcelItem(
            val count: Int,
            val sku: Product.Sku,
            val product: Product
        ) : Model

        data class DeliveryTime(
            val id: Int,
            val start: String,
            val end: String,
            val date: String,
            val day: Int
        ) : Model, Parcelable {

            /**
             * Because it is declared in the body, selected is left out of equals, hashCode and
             * copy and is never parceled, so a rebuilt DeliveryTime always starts unselected.
             */
            var selected: Boolean = false

            /**
             * The android.os prefix is needed because the nested Order.Parcel shadows that name
             * here. Reads follow the write order id, start, end, date, day, and each string cast
             * throws on null.
             */
            private constructor(parcel: android.os.Parcel) : this(
                parcel.readInt(),
                parcel.readString() as String,
                parcel.readString() as String,
                parcel.readString() as String,
                parcel.readInt()
            )

            override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
                parcel.writeInt(id)
                parcel.writeString(start)
                parcel.writeString(end)
                parcel.writeString(date)
                parcel.writeInt(day)
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Android looks up this companion to rebuild a DeliveryTime, and it hands the parcel
             * to the private constructor.
             */
            companion object CREATOR : Parcelable.Creator<DeliveryTime> {
                override fun createFromParcel(parcel: android.os.Parcel): DeliveryTime {
                    return DeliveryTime(parcel)
                }

                override fun newArray(size: Int): Array<DeliveryTime?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    data class CartItem(
        val product: Product,
        val sku: Product.Sku,
        val count: Int,
        val origin: Origin
    ) : Model

    enum class OrderType(val raw: String) {
        ALL("all"),
        PROCESSING("processing"),
        DELIVERED("delivered"),
        CANCELLED("cancelled");

        /**
         * Localized on every read, while raw stays fixed for each value.
         */
        val label: String get() = when (this) {
            ALL -> Strings.localize("All")
            PROCESSING -> Strings.localize("Processing")
            DELIVERED -> Strings.localize("Delivered")
            CANCELLED -> Strings.localize("Cancelled")
        }

    }

    /**
     * Unlike OrderType, this label is a fixed string that is never passed through
     * Strings.localize.
     */
    enum class BloodOrderType( val label: String)
    {
        STATUS("All"),
        RECOMMENDATION("recommendation")
    }

    /**
     * Repeats Order's first eight fields and adds wallet and raw payment, an optional action, the
     * address, the payment method, price lines, the payment result and a time limit.
     */
    data class Detail(
        val id: Int,
        val code: String,
        val date: String,
        val status: Status,
        val lastUpdate: String,
        val pay: Double,
        val parcels: List<Parcel>,
        val products: List<CartItem>,
        val walletPay: Double?,
        val rawPay: Double,
        val action: DetailAction?,
        val address: Address,
        val paymentMethod: PaymentMethod,
        val priceDetails: List<PriceDetail>?,
        val paymentSuccess: Boolean?,
        val timeLimit:Int
    ) : Model {

        enum class OrderStatus {
            SUCCESS, FAILED, PENDING
        }

        /**
         * Computed once when the object is built, for example paymentSuccess null gives PENDING.
         * As a body property it stays out of equals, but copy recomputes it from the new
         * paymentSuccess.
         */
        val orderStatus = when (paymentSuccess) {
            true -> OrderStatus.SUCCESS
            false -> OrderStatus.FAILED
            null -> OrderStatus.PENDING
        }

        data class PriceDetail(
            val title: String,
            val value: String,
            val options: PriceOption?,
            val link: String?
        ) : Model {
            data class PriceOption(
                val color: String?,
                val bold: Boolean?
            ) : Model
        }

        data class DetailAction(
            val type: String,
            val title: String,
            val url: String
        ) : Model
    }
}

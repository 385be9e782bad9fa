/*
 * Gson-annotated network models describe an order as the server sends it, and each model converts
 * itself into the core Order entities through map(). OrderDAO is the general order and DetailDAO
 * is the richer detail view; both carry the fields declared by OrderDAOI and reuse the same
 * status, parcel and cart-item models. Calling map() on either one walks the tree from the top
 * down, and each nested model maps its own children. Nullable JSON fields are passed through with
 * ?., so a missing list stays null in the entity instead of turning into an empty list.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName
import com.lanrevan.provin.core.entity.Order
import app.result.Mapper

data class OrderDAO(
    @SerializedName("id") override val id: Int,
    @SerializedName("code") override val code: String,
    @SerializedName("date") override val date: String,
    @SerializedName("status") override val status: StatusDAO,
    @SerializedName("last_update") override val lastUpdate: String,
    @SerializedName("pay") override val pay: Double,
    @SerializedName("parcels") override val parcels: List<ParcelDAO>,
    @SerializedName("products") override val products: List<CartItemDAO>,
) : OrderDAOI, Mapper<Order> {
    /**
     * Status, parcels and products are dereferenced directly here, so the JSON must contain them.
     * If a payload leaves one of them out, Gson can still put null into these non-null types, and
     * map() then fails on it.
     */
    override fun map(): Order =
        Order(
            id = id,
            code = code,
            date = date,
            status = status.map(),
            lastUpdate = lastUpdate,
            pay = pay,
            parcels = parcels.map { it.map() },
            products = products.map { it.map() }
        )

    /**
     * Here product and sku map into the product entities. Origin is mapped by its own model, and
     * count is copied as it is.
     */
    data class CartItemDAO(
        @SerializedName("product") val product: DataTypeDAO.ProductDAO,
        @SerializedName("sku") val sku: DataTypeDAO.ProductDAO.SkuDAO,
        @SerializedName("count") val count: Int,
        @SerializedName("origin") val origin: OriginDAO,
    ) : Mapper<Order.CartItem> {
        override fun map() = Order.CartItem(product.map(), sku.map(), count, origin.map())
    }

    /**
     * The resource_icon key may be absent, and in that case resourceIcon stays null in
     * Order.Status.
     */
    data class StatusDAO(
        @SerializedName("text") val text: String,
        @SerializedName("color") val color: String,
        @SerializedName("resource_icon") val resourceIcon: String?
    ) : Mapper<Order.Status> {
        override fun map() = Order.Status(
            text = text,
            color = color,
            resourceIcon = resourceIcon,
        )
    }

    /**
     * Every field except deliveryDate and isPremiumDelivery is nullable, so a parcel can arrive
     * only partly filled. The JSON key delivery_times is bound to the property deliverTimes.
     */
    data class ParcelDAO(
        @SerializedName("id") val id: Int?,
        @SerializedName("delivery_date") val deliveryDate: String,
        @SerializedName("sku_count") val skuCount: Int?,
        @SerializedName("status") val status: StatusDAO?,
        @SerializedName("items") val items: List<ItemDAO>?,
        @SerializedName("delivery_times") val deliverTimes: List<DeliveryTimeDAO>?,
        @SerializedName("normal_shipping") val normalShipping: Float?,
        @SerializedName("premium_shipping") val premiumShipping: Float?,
        @SerializedName("is_premium_delivery") val isPremiumDelivery: Boolean,
    ) : Mapper<Order.Parcel> {
        /**
         * Null lists pass through as null, not as empty lists. For example, "items": null gives
         * Parcel.items == null, while "items": [] gives an empty list. The shipping values keep
         * their Float type with no conversion.
         */
        override fun map() =
            Order.Parcel(
                id = id,
                deliveryDate = deliveryDate,
                skuCount = skuCount,
                status = status?.map(),
                items = items?.map { it.map() },
                deliveryTimes = deliverTimes?.map { it.map() },
                normalShipping = normalShipping,
                premiumShipping = premiumShipping,
                isPremiumDelivery = isPremiumDelivery
            )

        /**
         * One line inside a parcel holds a count of a single sku of a product. Its sku and product
         * reuse the product models that CartItemDAO also uses.
         */
        data class ItemDAO(
            @SerializedName("count") val count: Int,
            @SerializedName("sku") val sku: DataTypeDAO.ProductDAO.SkuDAO,
            @SerializedName("product") val product: DataTypeDAO.ProductDAO,
        ) : Mapper<Order.Parcel.ParcelItem> {
            override fun map(): Order.Parcel.ParcelItem =
                Order.Parcel.ParcelItem(
                    count = count,
                    sku = sku.map(),
                    product = product.map()
                )
        }

        /**
         * The start, end and date values are copied as raw strings with no parsing or checking, so
         * their format is whatever the server sends.
         */
        data class DeliveryTimeDAO(
            @SerializedName("id") val id: Int,
            @SerializedName("start") val start: String,
            @SerializedName("end") val end: String,
            @SerializedName("date") val date: String,
            @SerializedName("day") val day: Int,
        ) : Mapper<Order.Parcel.DeliveryTime> {
            override fun map(): Order.Parcel.DeliveryTime =
                Order.Parcel.DeliveryTime(
                    id = id,
                    start = start,
                    end = end,
                    date = date,
                    day = day,
                )
        }
    }

    /**
     * This model repeats the OrderDAOI fields and adds payment, address, action and pricing data.
     * Its keys paymentmethod, paymentsuccess and timeLimit use a different casing from the
     * snake_case keys, and they must match the payload as written.
     */
    data class DetailDAO(
        @SerializedName("id") override val id: Int,
        @SerializedName("code") override val code: String,
        @SerializedName("date") override val date: String,
        @SerializedName("status") override val status: StatusDAO,
        @SerializedName("action") val action: ActionDAO?,
        @SerializedName("address") val address: AddressDAO,
        @SerializedName("paymentmethod") val paymentMethod: PaymentMethodDAO,
        @SerializedName("paymentsuccess") val paymentSuccess: Boolean?,
        @SerializedName("last_update") override val lastUpdate: String,
        @SerializedName("pay") override val pay: Double,
        @SerializedName("wallet_pay") val walletPay: Double?,
        @SerializedName("raw_pay") val rawPay: Double,
        @SerializedName("price_details") val priceDetails: List<PriceDetailDAO>?,
        @SerializedName("parcels") override val parcels: List<ParcelDAO>,
        @SerializedName("products") override val products: List<CartItemDAO>,
        @SerializedName("timeLimit") val timeLimit: Int,
    ) : Mapper<Order.Detail>, OrderDAOI {
        /**
         * Status, address and paymentMethod are mapped without a null check, so they are required.
         * Action and priceDetails are mapped only when present, and walletPay and paymentSuccess
         * are copied as nullable values.
         */
        override fun map(): Order.Detail =
            Order.Detail(
                id = id,
                code = code,
                date = date,
                status = status.map(),
                lastUpdate = lastUpdate,
                pay = pay,
                parcels = parcels.map { it.map() },
                products = products.map { it.map() },
                walletPay = walletPay,
                rawPay = rawPay,
                action = action?.map(),
                address = address.map(),
                paymentMethod = paymentMethod.map(),
                priceDetails = priceDetails?.map { it.map() },
                paymentSuccess = paymentSuccess,
                timeLimit = timeLimit
            )

        /**
         * All three strings are required and are copied into DetailAction without being
         * interpreted.
         */
        data class ActionDAO(
            @SerializedName("type") val type: String,
            @SerializedName("title") val title: String,
            @SerializedName("url") val url: String,
        ) : Mapper<Order.Detail.DetailAction> {
            override fun map(): Order.Detail.DetailAction =
                Order.Detail.DetailAction(
                    type = type,
                    title = title,
                    url = url,
                )
        }

        /**
         * The value field is a preformatted string, not a number. Options and link are optional,
         * and a missing options object maps to null.
         */
        data class PriceDetailDAO(
            @SerializedName("title") val title: String,
            @SerializedName("value") val value: String,
            @SerializedName("options") val options: OptionDAO?,
            @SerializedName("link") val link: String?,
        ) : Mapper<Order.Detail.PriceDetail> {
            override fun map(): Order.Detail.PriceDetail =
                Order.Detail.PriceDetail(
                    title = title,
                    value = value,
                    options = options?.map(),
                    link = link
                )

            /**
             * Both styling flags are nullable and pass through unchanged, so a null bold is not
             * turned into false.
             */
            data class OptionDAO(
                @SerializedName("color") val color: String?,
                @SerializedName("bold") val bold: Boolean?,
            ) : Mapper<Order.Detail.PriceDetail.PriceOption> {
                override fun map(): Order.Detail.PriceDetail.PriceOption =
                    Order.Detail.PriceDetail.PriceOption(color = color, bold = bold)
            }
        }
    }
}

/*
 * Converts blood order payloads, whose JSON key names sit in the Gson @field annotations, into
 * core BloodOrder entities. Each DAO implements Mapper and builds its entity in map(), handing
 * every nested DAO to that DAO's own map(). Nullable nested objects go through ?.map(), so a
 * missing object stays null instead of failing. BloodOrderDAO yields the summary BloodOrder, and
 * DetailDAO yields the fuller BloodOrder.Detail with action, address, collection and
 * recommendation.
 */
package com.lanrevan.provin.data.network.model.dao

import app.model.Home
import app.result.Mapper
import com.lanrevan.provin.core.entity.BloodOrder
import com.lanrevan.provin.core.entity.Order
import com.google.gson.annotations.SerializedName as b_2

/**
 * Order summary. Only price_details is declared nullable here, so it is the one field whose
 * absence this type expects.
 */
data class BloodOrderDAO(
    @field:b_2("id") override val id: Int,
    @field:b_2("code") override val code: String,
    @field:b_2("date") override val date: String,
    @field:b_2("status") override val status: StatusDAO,
    @field:b_2("last_update") override val lastUpdate: String,
    @field:b_2("pay") override val pay: Double,
    @field:b_2("products") override val products: List<BloodTestItemProductDAO>,
    @field:b_2("paymentmethod") val paymentMethod: PaymentMethodDAO,
    @field:b_2("price_details")val priceDetails:List<DetailDAO.PriceDetailDAO>?,

    ) : BloodOrderDAOI,
    Mapper<BloodOrder> {

    /**
     * Each product is mapped in list order, so the result keeps the payload's product order. A
     * null priceDetails stays null and an empty list stays empty.
     */
    override fun map(): BloodOrder {
        return BloodOrder(
            id = this.id,
            code = this.code,
            date = this.date,
            status = this.status.map(),
            pay = this.pay,
            products = this.products.map { it.map() },
            lastUpdate = this.lastUpdate,
            paymentMethod = paymentMethod.map(),
            priceDetails = priceDetails?.map { it.map() }
        )
    }

    /**
     * Used for the status of both BloodOrderDAO and DetailDAO, so both entities get the same
     * swapped title and subtitle.
     */
    data class StatusDAO(
        @field:b_2("title") val title: String,
        @field:b_2("text") val text: String,
        @field:b_2("color") val color: String,
        @field:b_2("resource_icon")val resourceIcon:String?,
        @field:b_2("has_result")val hasResult:Boolean,

        ) : Mapper<BloodOrder.Status2> {

        // The status text becomes the title and the status title the subtitle.
        override fun map(): BloodOrder.Status2 {
            return BloodOrder.Status2(
                title = this.text,
                subtitle = this.title,
                color = this.color,
                resourceIcon = this.resourceIcon,
                hasResult = hasResult
            )
        }

    }

    /**
     * Unlike BloodOrderDAO, price_details here is parsed straight into the core
     * Order.Detail.PriceDetail type and passed through without a mapping step.
     */
    data class DetailDAO(
        @field:b_2("id") override val id: Int,
        @field:b_2("code") override val code: String,
        @field:b_2("date") override val date: String,
        @field:b_2("status") override val status: StatusDAO,
        @field:b_2("action") val action: ActionDAO?,
        @field:b_2("last_update") override val lastUpdate: String,
        @field:b_2("address") val address: AddressDAO?,
        @field:b_2("paymentmethod") val paymentMethod: PaymentMethodDAO,
        @field:b_2("paymentsuccess") val paymentSuccess: Boolean?,
        @field:b_2("pay") override val pay: Double,
        @field:b_2("price_details") val priceDetails: List<Order.Detail.PriceDetail>?,
        @field:b_2("products") override val products: List<BloodTestItemProductDAO>,
        @field:b_2("collection")val collection:CollectionDAO?,
        @field:b_2("recommendation")val recommendation:DataTypeDAO.ProductDAO.DetailDAO.RecommendationDAO?
    ) : Mapper<BloodOrder.Detail>, BloodOrderDAOI {

        /**
         * The action, address, collection and recommendation fields use ?.map(), so each one is
         * null in the entity when its key is absent. The paymentSuccess and priceDetails fields
         * are copied as read.
         */
        override fun map(): BloodOrder.Detail {
            return BloodOrder.Detail(
                id = this.id,
                code = this.code,
                date = this.date,
                status = this.status.map(),
                pay = this.pay,
                action = this.action?.map(),
                products = this.products.map { it.map() },
                lastUpdate = this.lastUpdate,
                address = this.address?.map(),
                paymentMethod = this.paymentMethod.map(),
                paymentSuccess = this.paymentSuccess,
                priceDetails = this.priceDetails,
                collection = collection?.map(),
                recommendation = recommendation?.map()
            )
        }

        /**
         * The header is already a Home.Section.Header and goes through unchanged. The JSON key
         * "items" fills products, and each product is mapped in order.
         */
        data class CollectionDAO(
            @field:b_2("header")val header:Home.Section.Header?,
            @field:b_2("items") val products: List<DataTypeDAO.ProductDAO>
        ):Mapper<BloodOrder.Detail.Collection2>{
            override fun map(): BloodOrder.Detail.Collection2 {
                return BloodOrder.Detail.Collection2(
                    header,
                    products.map { it.map() }
                )
            }

        }

        /**
         * The fields are passed by position as type, title and url, so this order must match the
         * parameter order of Action2.
         */
        data class ActionDAO(
            @field:b_2("type") val type: String,
            @field:b_2("title") val title: String,
            @field:b_2("url") val url: String,
        ) : Mapper<BloodOrder.Detail.Action2> {
            override fun map(): BloodOrder.Detail.Action2 {
                return BloodOrder.Detail.Action2(
                    this.type,
                    this.title,
                    this.url
                )
            }
        }

        /**
         * Used for the price_details of BloodOrderDAO. The value is kept as the string received,
         * so no number parsing or formatting happens here.
         */
        data class PriceDetailDAO(
            @field:b_2("title") val title: String,
            @field:b_2("value") val value: String,
            @field:b_2("options") val options: OptionDAO?,
        ) : Mapper<BloodOrder.Detail.PriceDetail> {
            override fun map(): BloodOrder.Detail.PriceDetail {
                return BloodOrder.Detail.PriceDetail(
                    this.title,
                    this.value,
                    this.options?.map()
                )
            }

            /**
             * Display options for a price line. Both color and bold are nullable and are copied as
             * they are, so a missing key gives null rather than a default.
             */
            data class OptionDAO(
                @field:b_2("color") val color: String?,
                @field:b_2("bold") val bold: Boolean?,
            ) : Mapper<BloodOrder.Detail.PriceDetail.Option> {
                override fun map(): BloodOrder.Detail.PriceDetail.Option {
                    return BloodOrder.Detail.PriceDetail.Option(
                        this.color,
                        this.bold
                    )
                }
            }


        }


    }

}

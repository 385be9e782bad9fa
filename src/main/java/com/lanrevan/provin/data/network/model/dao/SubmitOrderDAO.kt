/*
 * Mirrors an order-submission response that Gson parses: map() builds a SubmitOrder from the
 * nested order and action payloads, and each payload converts itself with its own map().
 */
package com.lanrevan.provin.data.network.model.dao

import com.lanrevan.provin.core.entity.SubmitOrder
import app.result.Mapper
import com.google.gson.annotations.SerializedName as Json

data class SubmitOrderDAO(
        @Json("order") val order: OrderDAO,
        @Json("action") val action: ActionDAO
) : Mapper<SubmitOrder> {

    override fun map(): SubmitOrder {
        return SubmitOrder(
                order.map(),
                action.map()
        )
    }

    data class OrderDAO(
            @Json("id") val id: Int
    ) : Mapper<SubmitOrder.Order> {

        override fun map(): SubmitOrder.Order {
            return SubmitOrder.Order(id)
        }
    }

    data class ActionDAO(
            @Json("type") val type: String,
            @Json("url") val url: String?
    ) : Mapper<SubmitOrder.Action> {

        override fun map(): SubmitOrder.Action {
            // Compares type exactly and case-sensitively: "success" gives SUCCESS, "bank" gives
            // BANK, and anything else, such as "Success" or "redirect", gives UNKNOWN. The url is
            // passed through unchanged and may be null.
            val action = SubmitOrder.Action(
                    if (type == "success") SubmitOrder.Action.Type.SUCCESS else if (type == "bank") SubmitOrder.Action.Type.BANK else SubmitOrder.Action.Type.UNKNOWN,
                    url
            )
            return action
        }
    }
}

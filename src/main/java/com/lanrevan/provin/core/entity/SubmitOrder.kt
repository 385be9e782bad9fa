/*
 * Models the answer to submitting an order: the order's id and the next action, whose type decides
 * the path and whose url may be null.
 */
package com.lanrevan.provin.core.entity

import app.model.Model

data class SubmitOrder(
    val order: Order,
    val action: Action
) : Model {

    data class Order(val id: Int) : Model

    data class Action(val type: Type, val url: String?) : Model {
        enum class Type { SUCCESS, BANK, UNKNOWN }
    }
}

/*
 * Adds one unit of a reminder supplement's product to the cart. The cart item is built from the
 * supplement's id, name, image urls and default sku, and is tagged with the PROVIN origin.
 */
package com.lanrevan.provin.presentation.ui.screen.reminder

import mapper.toCartSku
import com.lanrevan.provin.core.entity.Calendar
import com.lanrevan.provin.data.network.model.dao.Origin
import app.model.CartItem

class AddToCardTask (
    private val model: ReminderListViewModel,
    private val fields: Calendar.Day.DayAlarm.AlarmFields
) {

    suspend fun run() {
        model.cartManager.addToCart(
            product = CartItem.Product(fields.id, fields.name, fields.images.map { it.url }),
            sku = fields.defaultSku.toCartSku(),
            count = 1,
            origin = Origin(Origin.FromType.PROVIN)
        )
    }

}

package com.lanrevan.provin.presentation.ui.screen.reminder

import mapping.toSku
import com.lanrevan.provin.core.entity.Calendar
import com.lanrevan.provin.data.network.model.dao.Origin
import app.model.CartItem

class AddToCardTask (
    private val model: ReminderListViewModel,
    private val fields: Calendar.Day.DayAlarm.AlarmFields
) {

    /**
     * Adds one unit of the alarm's product to the cart with every image URL, tagged with the
     * PROVIN origin.
     */
    suspend fun run() {
        model.cartManager.add(
            item = CartItem.Product2(fields.id, fields.name, fields.images.map { it.url }),
            sku = fields.sku.toSku(),
            amount = 1,
            origin = Origin(Origin.FromType.PROVIN)
        )
    }

}

/*
 * Wraps a blood item DAO so callers can read, add, delete or clear stored blood items through
 * suspend calls.
 */
package com.lanrevan.provin.data.database.blood

import app.blood.BloodItemDao
import app.blood.LocalBloodItem

class LocalBloodTestRepository(val bloodItemDAO: BloodItemDao) {

    /**
     * A null result from the DAO becomes an empty list, so callers never receive null.
     */
    suspend fun selectAll(): List<LocalBloodItem> = bloodItemDAO.getAllBloodItems() ?: emptyList()

    suspend fun addStock(item: LocalBloodItem) = bloodItemDAO.insertBloodItem(item)

    suspend fun deleteStock(skuId: Int) = bloodItemDAO.deleteBloodItem(skuId)

    suspend fun clearStock() = bloodItemDAO.deleteAllBloodItems()
}

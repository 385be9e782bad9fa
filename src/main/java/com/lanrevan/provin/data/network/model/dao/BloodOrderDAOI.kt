/*
 * Read-only contract for a blood-test order's id, code, dates, status, payment and products.
 */
package com.lanrevan.provin.data.network.model.dao

interface BloodOrderDAOI {
    val id: Int
    val code: String
    val date: String
    val status: BloodOrderDAO.StatusDAO
    val pay: Double
    val products: List<BloodTestItemProductDAO>
    val lastUpdate: String
}

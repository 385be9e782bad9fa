/*
 * Declares read-only order fields, typed with OrderDAO's nested parcel, cart-item and status
 * types.
 */
package com.lanrevan.provin.data.network.model.dao

interface OrderDAOI {
    val code: String
    val date: String
    val id: Int
    val lastUpdate: String
    val parcels: List<OrderDAO.ParcelDAO>
    val pay: Double
    val products: List<OrderDAO.CartItemDAO>
    val status: OrderDAO.StatusDAO
}

/*
 * Turns a Gson-parsed parcel checkout response into the ParcelCheckOut model. The outer map calls
 * each ItemDAO.map in JSON array order, so the items keep that order.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName
import app.model.ParcelCheckOut
import app.result.Mapper

data class ParcelCheckOutDAO(
    @SerializedName("delivery_date")
    val deliveryDate: String,
    @SerializedName("items")
    val items: List<ItemDAO>
): Mapper<ParcelCheckOut>{
    override fun map(): ParcelCheckOut {
        // An empty items array gives a ParcelCheckOut with an empty list. The delivery date passes
        // through as the raw string.
        return ParcelCheckOut(deliveryDate = deliveryDate, items = items.map { it.map() })
    }

    data class ItemDAO(
        @SerializedName("count")
        val count: Int,
        @SerializedName("sku")
        val skuDAO: DataTypeDAO.ProductDAO.SkuDAO,
        @SerializedName("product")
        val product: DataTypeDAO.ProductDAO
    ): Mapper<ParcelCheckOut.ParcelItem> {
        override fun map(): ParcelCheckOut.ParcelItem {
            // Only the item list is mapped one level down. The SKU and product objects reach
            // ParcelItem as parsed, without their own map being called.
            return ParcelCheckOut.ParcelItem(count = count, skuDAO = skuDAO, product = product)
        }
    }
}

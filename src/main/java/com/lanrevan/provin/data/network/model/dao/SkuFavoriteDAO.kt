/*
 * Holds a Gson-parsed list of SKU payloads and turns it into a SkuFavorite by mapping each item in
 * order.
 */
package com.lanrevan.provin.data.network.model.dao

import app.model.SkuFavorite
import app.result.Mapper
import com.google.gson.annotations.SerializedName as Json

data class SkuFavoriteDAO(
        @Json("items") val items: List<DataTypeDAO.ProductDAO.SkuDAO>
) : Mapper<SkuFavorite> {

    override fun map(): SkuFavorite {
        return SkuFavorite(items.map { it.map() })
    }

}

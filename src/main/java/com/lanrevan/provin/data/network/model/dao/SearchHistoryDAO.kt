/*
 * Holds recent and popular search strings read by Gson and maps them to SearchHistory.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName as b_2
import app.result.Mapper
import app.model.SearchHistory

data class SearchHistoryDAO(
    @field:b_2("recent") val recent: List<String>,
    @field:b_2("popular") val popular: List<String>,
    @field:b_2("popular_products") val popularProducts: List<DataTypeDAO.ProductDAO>?
) : Mapper<SearchHistory> {
    /**
     * A null popularProducts stays null rather than becoming empty, and each product present is
     * mapped in order.
     */
    override fun map(): SearchHistory = SearchHistory(
        recent,
        popular,
        popularProducts?.map { it.map() }
    )
}

/*
 * Pairs a category with its sub-items, read by Gson from the "category" and "items" keys, and maps
 * them into a CategoryGroup.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName
import ma.CategoryGroup
import ta.DaoMapper

data class SubCategoriesDAO(
    @SerializedName("category")
    val category: DataTypeDAO.CategoryDAO,
    @SerializedName("items")
    val items: List<DataTypeDAO.CategoryDAO.SubDAO>
) : DaoMapper<CategoryGroup> {
    /**
     * Items are mapped one by one in list order, so an empty items list gives an empty sub list.
     */
    override fun map(): CategoryGroup = CategoryGroup(
        main = category.map(), sub = items.map { it.map() }
    )
}

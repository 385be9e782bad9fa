/*
 * Maps a page of products, with its optional sort and pagination, from a Gson-parsed response into
 * ProductContainer. Each product and the pagination use their own map methods.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName
import api.request.FilterAndSortDTO
import app.model.ProductContainer
import app.result.Mapper
import com.lanrevan.provin.core.entity.FilterAndSort

data class ProductContainerDAO(
    @SerializedName("items")
    val items: List<DataTypeDAO.ProductDAO>,
    @SerializedName("sort")
    val sort: FilterAndSortDTO.Sort?,
    @SerializedName("pagination")
    val pagination: ItemContainerDAO.PaginationDAO
): Mapper<ProductContainer> {
    override fun map(): ProductContainer {
        // The sort survives only if both it and its key are present. A missing sort, or one with a
        // null key, becomes null. A key "price" with value "asc" becomes Sort("price", "asc").
        return ProductContainer(
            items = items.map { it.map() },
            sort = sort?.let { loadedSort ->
                loadedSort.key?.let { FilterAndSort.Sort(key = it, value = loadedSort.value) }
            },
            pagination = pagination.map()
        )
    }
}

/*
 * Generic paged list read from JSON, where each item is itself a Mapper. map converts every item
 * to its model and the optional pagination block to ItemContainer.Pagination.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName as JsonName
import app.model.ItemContainer
import app.model.Model
import app.result.Mapper

data class ItemContainerDAO<M : Model, T : Mapper<M>>(
        @JsonName("items") val items: List<T>,
        @JsonName("pagination") val pagination: PaginationDAO?
) : Mapper<ItemContainer<M>> {

    /**
     * Items keep their order, and an empty items list gives an empty model list. A missing
     * pagination object becomes null rather than a default value.
     */
    override fun map() =
            ItemContainer(
                    items = items.map { it.map() },
                    pagination = pagination?.map()
            )


    data class PaginationDAO(
            @JsonName("more_items") val moreItems: Boolean,
            @JsonName("cursor") val cursor: String?,
            @JsonName("total_items") val totalItems: Int
    ) : Mapper<ItemContainer.Pagination> {

        // Only moreItems is renamed, to isMoreAvailable; cursor and totalItems are copied
        // unchanged.
        override fun map() =
                ItemContainer.Pagination(
                        isMoreAvailable = moreItems,
                        cursor = cursor,
                        totalItems = totalItems
                )
    }

}

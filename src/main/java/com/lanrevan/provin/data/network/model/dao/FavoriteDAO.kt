/*
 * Holds one favorite as decoded from JSON by Gson and turns it into the core Favorite entity
 * through map. The outer map calls the nested publisher's map and keeps only the image URL.
 */
package com.lanrevan.provin.data.network.model.dao

import app.result.Mapper
import com.lanrevan.provin.core.entity.Favorite
import com.google.gson.annotations.SerializedName as JsonField

data class FavoriteDAO(
    @field:JsonField("id") val id: Int,
    @field:JsonField("name") val name: String,
    @field:JsonField("products_count") val productsCount: Int,
    @field:JsonField("publisher") val publisher: PublisherDAO,
    @field:JsonField("image") val image: ImageDAO?,
    @field:JsonField("is_mine") val isMine: Boolean,
) : Mapper<Favorite> {
    data class PublisherDAO(
        @field:JsonField("id") val id: Int,
        @field:JsonField("name") val name: String,
    ) : Mapper<Favorite.Publisher> {

        override fun map(): Favorite.Publisher {
            return Favorite.Publisher(id, name)
        }

    }

    override fun map(): Favorite {
        // When image is absent the entity gets a null URL. The publisher is converted by its own
        // map, not copied as the DAO.
        return Favorite(id, name, productsCount, publisher.map(), image?.url, isMine)
    }
}

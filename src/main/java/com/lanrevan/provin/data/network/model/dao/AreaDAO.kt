/*
 * Maps a Gson-parsed area to an Area entity, recursing through child items so the whole nested
 * tree is converted.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName
import com.lanrevan.provin.core.entity.Area
import app.result.Mapper

data class AreaDAO(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("is_child") val isChild: Boolean,
    @SerializedName("items") val items: List<AreaDAO>?,
    @SerializedName("parent_id") val parentId: Int? = null
) : Mapper<Area> {
    override fun map(): Area {
        // A null items list stays null rather than becoming empty.
        return Area(id, name, isChild, items?.map { it.map() }, parentId)
    }
}

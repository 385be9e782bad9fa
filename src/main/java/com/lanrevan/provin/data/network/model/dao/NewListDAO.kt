/*
 * Wraps one parsed FavoriteDAO item and maps it into a NewList holding the mapped item.
 */
package com.lanrevan.provin.data.network.model.dao

import app.model.NewList
import app.result.Mapper
import com.google.gson.annotations.SerializedName as b_2

data class NewListDAO (
    @b_2("item")
    val item: FavoriteDAO
): Mapper<NewList> {
    override fun map(): NewList =
        NewList(item = item.map())
}

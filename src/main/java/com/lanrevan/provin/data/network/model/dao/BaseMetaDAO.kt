/*
 * Parses only a response's meta block and ignores any data.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName

data class BaseMetaDAO(
    @SerializedName("meta") val meta: BaseDAO.MetaDAO
)

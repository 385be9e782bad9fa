/*
 * Turns a parsed origin with a raw string source into an Origin, translating the string to a
 * FromType.
 */
package com.lanrevan.provin.data.network.model.dao

import app.result.Mapper
import com.google.gson.annotations.SerializedName as b_2

data class OriginDAO(
    @b_2("from")
    val from: String,
    @b_2("id")
    val id: Int?
) : Mapper<Origin> {

    /**
     * Matching is exact and case-sensitive, so any other value, such as "list", falls back to
     * PROVIN.
     */
    private fun getFrom(from: String): Origin.FromType {
        return when (from) {
            "Nutritionist" -> {
                Origin.FromType.NUTRITIONIST
            }

            "List" -> {
                Origin.FromType.LIST
            }

            "Provin" -> {
                Origin.FromType.PROVIN
            }

            else -> Origin.FromType.PROVIN
        }
    }

    /**
     * The id passes through unchanged, null included.
     */
    override fun map(): Origin {
        return Origin(
            from = getFrom(this.from),
            id = id
        )
    }
}

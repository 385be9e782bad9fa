/*
 * Pairs a FromType source with an optional id, which defaults to null.
 */
package com.lanrevan.provin.data.network.model.dao

import app.model.Model
import com.google.gson.annotations.SerializedName as b_2

data class Origin(
    @b_2("from")
    val from:FromType,
    @b_2("id")
    val id: Int? = null
) : Model {




    /**
     * Each nameVal equals the string OriginDAO maps to that constant.
     */
    enum class FromType (

        var nameVal: String
    ){NUTRITIONIST("Nutritionist"),

        LIST ("List"),
        PROVIN("Provin")
    }
}

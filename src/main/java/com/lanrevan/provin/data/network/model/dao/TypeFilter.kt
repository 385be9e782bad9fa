/*
 * Lists the filter kinds. Gson reads each JSON name into its constant, and value holds the same
 * string.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName as Json

enum class TypeFilter(val value: String){
    @Json("multiSelect") MULTI("multiSelect"),
    @Json("range") RANGE("range"),
    @Json("boolean") BOOLEAN("boolean");
}

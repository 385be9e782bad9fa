/*
 * Gson maps the JSON fields id, name and nullable image onto a brand record.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class Brand(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("image")
    val image: String?
) : Model

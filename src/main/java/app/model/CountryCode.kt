/*
 * Gson-mapped country entry; the JSON key dial_code fills dialCode, and image stays private.
 */
package app.model

import com.google.gson.annotations.SerializedName as b_2

data class CountryCode(
    @get:JvmName("getName")
    @field:b_2("name") var name: String,
    @get:JvmName("getFlag")
    @field:b_2("flag") var flag: String,
    @get:JvmName("getCode")
    @field:b_2("code") var code: String,
    @field:b_2("dial_code") var dialCode: String,
    @field:b_2("image") private var image: String

)

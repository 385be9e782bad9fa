/*
 * Gson request body for saving an address: the fields of AddressForm without its id, each written
 * under the snake_case key its annotation names.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class AddressBody(
    @SerializedName("country_id") val countryId: Int?,
    @SerializedName("receiver_name") val receiverName: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("area") val area: Int?,
    @SerializedName("block") val block: String,
    @SerializedName("street") val street: String,
    @SerializedName("floor") val floor: String?,
    @SerializedName("building") val building: String,
    @SerializedName("city_id") val cityId: Int?,
    @SerializedName("info") val info: String?,
)

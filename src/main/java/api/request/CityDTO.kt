/*
 * Gson request body pairing a country id with a city search string.
 */
package api.request

import com.google.gson.annotations.SerializedName as JsonName

data class CityDTO(
    @JsonName("dhl_country_id")
    val dhlCountryId: Int,
    @JsonName("citySearch")
    val citySearch: String,
)

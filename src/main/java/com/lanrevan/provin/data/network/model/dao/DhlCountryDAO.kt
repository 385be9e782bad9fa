/*
 * Maps a Gson-parsed list of DHL countries, each with id, code and name, into the DhlCountry
 * model, entry by entry in list order.
 */
package com.lanrevan.provin.data.network.model.dao

import app.model.DhlCountry
import com.google.gson.annotations.SerializedName as b_2
import app.result.Mapper

data class DhlCountryDAO(
    @b_2("dhl_countries") val dhlCountries: List<DhlCountryInfoDAO>
) : Mapper<DhlCountry> {
    data class DhlCountryInfoDAO(
        @b_2("id") val id: Int,
        @b_2("code") val code: String,
        @b_2("name") val name: String
    ) : Mapper<DhlCountry.DhlCountryInfo> {
        override fun map(): DhlCountry.DhlCountryInfo {
            return DhlCountry.DhlCountryInfo(
                id,
                code,
                name
            )
        }

    }
    /**
     * An empty dhl_countries list gives a DhlCountry with no entries.
     */
    override fun map(): DhlCountry {
        return DhlCountry(
            dhlCountries.map { it.map() }
        )
    }

}

package com.lanrevan.provin.data.network.model.dao

import app.model.BralaVia
import com.google.gson.annotations.SerializedName as b_2
import app.result.Mapper

data class BralaViaDAO(
    @b_2("dhl_cities") val dhlCities: List<DhlCountryInfoDAO>
) : Mapper<BralaVia> {
    /**
     * Each entry holds a city id and name and maps to BralaVia.BralaViaInfo.
     */
    data class DhlCountryInfoDAO(
        @b_2("id") val id: Int,
        @b_2("name") val name: String
    ) : Mapper<BralaVia.BralaViaInfo> {
        override fun map(): BralaVia.BralaViaInfo {
            return BralaVia.BralaViaInfo(
                id,
                name
            )
        }

    }

    /**
     * Cities keep their list order; an empty list gives a BralaVia with no entries.
     */
    override fun map(): BralaVia {
        return BralaVia(
            dhlCities.map { it.map() }
        )
    }

}

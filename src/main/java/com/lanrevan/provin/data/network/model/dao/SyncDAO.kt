/*
 * Carries a Gson-parsed sync payload and turns it into a Sync, mapping every country and the
 * optional user profile.
 */
package com.lanrevan.provin.data.network.model.dao

import app.model.Sync
import app.result.Mapper
import com.google.gson.annotations.SerializedName as Json

data class SyncDAO(
        @Json("countries") val countries: List<CountryDAO>,
        @Json("user") val profile: ProfileDAO?,
        @Json("free_shipping") val freeShipping: Double?,
        @Json("max_upload_size") val maxUploadSize: Int?
) : Mapper<Sync> {

    /**
     * A missing "user" field maps to a null profile. freeShipping and maxUploadSize pass through
     * unchanged, nulls included.
     */
    override fun map(): Sync {
        return Sync(
                countries.map { it.map() },
                profile?.map(),
                freeShipping,
                maxUploadSize
        )
    }

}

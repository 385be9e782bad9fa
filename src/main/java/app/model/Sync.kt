/*
 * Sync payload of countries with optional profile, free-shipping amount and upload limit.
 */
package app.model

import com.lanrevan.provin.core.entity.Country

data class Sync(
    val countries: List<Country>,
    val profile: Profile?,
    val freeShipping: Double?,
    val maxUploadSize: Int?
): Model

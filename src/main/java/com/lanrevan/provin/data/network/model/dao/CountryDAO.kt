/*
 * Maps a Gson-deserialized country entry into the Country model field by field.
 */
package com.lanrevan.provin.data.network.model.dao

import app.result.Mapper
import com.lanrevan.provin.core.entity.Country
import com.google.gson.annotations.SerializedName

/**
 * Only the nested image object's url is kept, so Country receives a plain value rather than the
 * image DAO. code and dhlCountryId may be null.
 */
data class CountryDAO(
	@SerializedName("id") val id: Int,
	@SerializedName("image") val image: com.lanrevan.provin.data.network.model.dao.ImageDAO,
	@SerializedName("name_en") val englishName: String,
	@SerializedName("name_ar") val arabicName: String,
	@SerializedName("exchange_rate") val exchangeRate: Double,
	@SerializedName("currency") val currency: String,
	@SerializedName("is_default") val isDefault: Boolean,
	@SerializedName("code") val code: String?,
	@SerializedName("dhl_country_id") val dhlCountryId: Int?
) : Mapper<Country>
{
	override fun map(): Country {
		return try {
			Country(
				id = id,
				image =image.url,
				englishName = englishName,
				arabicName = arabicName,
				exchangeRate = exchangeRate,
				currency = currency,
				isDefault = isDefault,
				code = code,
				dhlCountryId = dhlCountryId
			)
		} catch (e: Exception) {
			// The exception is rethrown unchanged, so callers see the same failure they would see
			// without the try.
			throw e
		}
	}
}

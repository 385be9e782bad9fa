/*
 * Holds a Gson-parsed location payload and converts it field by field into a core Locate.
 */
package com.lanrevan.provin.data.network.model.dao

import app.result.Mapper
import com.lanrevan.provin.core.entity.Locate
import com.google.gson.annotations.SerializedName as b_2

data class LocateDAO(
	@b_2("area")
	val area: AreaDAO?,
	@b_2("country_name")
	val countryName: String,
	@b_2("cities")
	val cities: List<String>,
	@b_2("should_get_area")
	val shouldGetArea: Boolean,
	@b_2("street")
	val street: String?
) : Mapper<Locate> {
	override fun map(): Locate {
		// A null area stays null instead of calling AreaDAO's map().
		return Locate(
			area?.map(),
			countryName,
			cities,
			shouldGetArea,
			street
		)
	}
}

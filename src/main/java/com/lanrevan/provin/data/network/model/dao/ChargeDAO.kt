/*
 * Maps a charge response into Charge, copying id and converting action through ActionDAO's map().
 */
package com.lanrevan.provin.data.network.model.dao

import app.model.Charge
import app.result.Mapper
import com.google.gson.annotations.SerializedName

data class ChargeDAO(
	@SerializedName("id") val id: Int,
	@SerializedName("action") val action: ActionDAO
) : Mapper<Charge>
{
	override fun map() = Charge(
		id = id,
		action = action.map()
	)
}

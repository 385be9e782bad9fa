/*
 * Maps a Gson-parsed action, made of a type text and an optional url, to an Action entity.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName
import com.lanrevan.provin.core.entity.Action
import app.result.Mapper

data class ActionDAO(
    @SerializedName("type") val type: String,
    @SerializedName("url") val url: String?
) : Mapper<Action> {
    override fun map(): Action {
        // Exact, case-sensitive match: "Success" or any other unlisted text yields UNKNOWN.
        val actionType = when (type) {
            "success" -> Action.Type.SUCCESS
            "bank" -> Action.Type.BANK
            else -> Action.Type.UNKNOWN
        }
        return Action(actionType, url)
    }
}

/*
 * Carries a user, a token and an SMS flag kept as a string, and maps them to UserActions, with the
 * nested user converted by UserDAO.map.
 */
package com.lanrevan.provin.data.network.model.dao

import app.model.UserActions
import app.result.Mapper
import com.google.gson.annotations.SerializedName

data class UserActionsDAO(
    @SerializedName("user") val user: UserDAO,
    @SerializedName("token") val token: String,
    @SerializedName("isActiveSms") val isActiveSms: String
) : Mapper<UserActions> {
    override fun map(): UserActions {
        return UserActions(user.map(), token, isActiveSms)
    }
}

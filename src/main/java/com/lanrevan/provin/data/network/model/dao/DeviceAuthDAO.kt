/*
 * Turns a Gson-parsed device authentication response into an Authentication. It picks the token
 * kind from access_type, wraps the token string and maps the optional user.
 */
package com.lanrevan.provin.data.network.model.dao

import app.model.Authentication
import app.model.Token
import com.google.gson.annotations.SerializedName as b_2
import app.result.Mapper

data class DeviceAuthDAO(
    @b_2("access_type") val accessType: String,
    @b_2("access_token") val accessToken: String,
    @b_2("freshId") val freshId: String?,
    @b_2("new_user") val newUser: Boolean?,
    @b_2("user") val user: ProfileDAO?
) : Mapper<Authentication> {
    @Throws(IllegalAccessException::class)
    override fun map(): Authentication {
        // Only the exact lowercase "public" or "private" is accepted; "Public" or any other value
        // makes map() throw.
        val tokenType: Token.TokenType = when (accessType) {
            "public" -> Token.TokenType.PublicToken
            "private" -> Token.TokenType.PrivateToken
            else -> throw IllegalAccessException("String is not a valid token type")
        }

        val token = Token(
            accessType = tokenType,
            accessToken = accessToken
        )
        // A null user gives a null profile and does not fail.
        val profile = user?.map()

        return Authentication(token, profile, freshId, newUser)
    }

}

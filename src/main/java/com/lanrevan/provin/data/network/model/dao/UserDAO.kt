/*
 * Binds user JSON fields by SerializedName and maps them unchanged to the User model; id stays a
 * String, and hasPassword is nullable, so a missing value passes through as null.
 */
package com.lanrevan.provin.data.network.model.dao

import app.model.User
import app.result.Mapper
import com.google.gson.annotations.SerializedName

data class UserDAO(
    @SerializedName("name") val name: String,
    @SerializedName("mainPhone") val mainPhone: String,
    @SerializedName("email") val email: String,
    @SerializedName("id") val id: String,
    @SerializedName("hasPassword") val hasPassword: Boolean?
) : Mapper<User> {
    override fun map(): User {
        return User(name, mainPhone, email, id, hasPassword)
    }
}

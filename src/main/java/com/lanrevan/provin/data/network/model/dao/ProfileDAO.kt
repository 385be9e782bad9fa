/*
 * Holds a user profile as parsed by Gson and maps it onto the Profile model. The nested picture
 * object is flattened into two flat fields of Profile.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName
import app.model.Profile
import app.result.Mapper

data class ProfileDAO(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("phone")
    val phone: String?,
    @SerializedName("has_password")
    val hasPassword: Boolean,
    @SerializedName("has_alias")
    val hasAlias: Boolean,
    @SerializedName("profile_picture")
    val profilePicture: PictureDAO,
    @SerializedName("location")
    val location: String
): Mapper<Profile> {
    /**
     * The exist flag and the image are read separately. Profile therefore gets an image URL even
     * when exist is false.
     */
    data class PictureDAO(
        @SerializedName("exist")
        val exist: Boolean,
        @SerializedName("image")
        val image: ImageDAO
    )

    override fun map(): Profile {
        /**
         * Phone is the only nullable field and stays null if absent. The picture's url and exist
         * flag become profilePicture and hasProfilePicture.
         */
        return Profile(
            id = id,
            name = name,
            email = email,
            phone = phone,
            hasPassword = hasPassword,
            hasAlias = hasAlias,
            profilePicture = profilePicture.image.url,
            hasProfilePicture = profilePicture.exist,
            location = location
        )
    }
}

/*
 * Maps an account-deletion response with access_token, access_type and a success flag into
 * DeleteAccount. All three properties are non-null Kotlin types, and map() copies them unchanged
 * without first checking success.
 */
package com.lanrevan.provin.data.network.model.dao

import app.model.DeleteAccount
import app.result.Mapper
import com.google.gson.annotations.SerializedName

data class DeleteAccountDAO(@SerializedName("access_token") val accessToken: String,
                            @SerializedName("access_type") val accessType: String,
                            @SerializedName("success") val success: Boolean) : Mapper<DeleteAccount>
{
    override fun map(): DeleteAccount = DeleteAccount(accessToken = accessToken,
        accessType = accessType,
        success = success)
}

/*
 * Sign-up request body with Gson field names, and name defaults to null when omitted.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName as b_2

data class SignUpDTO(
    @field:b_2("name") val name: String? = null,
    @field:b_2("email") val email: String,
    @field:b_2("password") val password: String
)

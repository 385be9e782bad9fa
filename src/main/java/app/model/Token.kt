/*
 * Turns a Gson-read token pair into a Token whose access type is a sealed public or private
 * marker. TokenDao keeps the raw strings, and map() converts them.
 */
package app.model

import app.result.Mapper
import com.google.gson.annotations.SerializedName as b_2

data class Token(
    val accessType: TokenType,
    val accessToken: String
) : Model {
    data class TokenDao(
        @field:b_2("accessType") private val accessType: String,
        @field:b_2("accessToken") private val accessToken: String
    ) : Mapper<Token> {
        /**
         * Only "public" and "private" are accepted. Any other value, including different casing,
         * throws IllegalAccessException.
         */
        override fun map() = Token(
            when (accessType) {
                "public" -> TokenType.PublicToken
                "private" -> TokenType.PrivateToken
                else -> throw IllegalAccessException("String is not a valid token type")
            },
            accessToken
        )
    }

    sealed class TokenType {
        object PublicToken : TokenType()
        object PrivateToken : TokenType()

        /**
         * Returns the same strings map() accepts, so a type written back out maps to itself again.
         */
        override fun toString(): String {
            return when (this) {
                is PublicToken -> "public"
                is PrivateToken -> "private"
            }
        }
    }
}

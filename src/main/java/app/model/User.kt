/*
 * User account details; hasPassword is nullable, so it can be absent as well as true or false.
 */
package app.model

data class User(
    val name: String,
    val mainPhone: String,
    val email: String,
    val id: String,
    val hasPassword: Boolean?,
): Model

/*
 * Country code and number kept apart; unlike its neighbours, not a Model.
 */
package app.model

data class Phone(
    val code: String,
    val number: String
)

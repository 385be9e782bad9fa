/*
 * Pairs an integer code with a phone number held as a string.
 */
package app.model

data class PhoneValidation(val code: Int, val number: String)

package app.common

/** Ids taken from links are numeric; these tell such an id from other text. */
object NumericText {
    /** True for a non-empty string of digits only. */
    fun isNumeric(value: String): Boolean = value.isNotEmpty() && value.all { it.isDigit() }
}

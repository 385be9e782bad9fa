/*
 * Wraps a list of countries, each with an id, code, name and a selection flag.
 */
package app.model

data class DhlCountry(
    val dhlCountries: List<DhlCountryInfo>
) : Model {
    data class DhlCountryInfo(
        val id: Int,
        val code: String,
        val name: String
    ) : Model {
        /**
         * Set outside the constructor, so it takes no part in equality or copy.
         */
        var selected = false
    }
}

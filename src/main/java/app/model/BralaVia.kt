/*
 * Wraps a list of id-and-name entries, each with a mutable selection flag.
 */
package app.model

data class BralaVia(
    val dhlCites: List<BralaViaInfo>
): Model {
    data class BralaViaInfo(
        val id: Int,
        val name: String
    ): Model {
        /**
         * Declared in the body, not the constructor, so equals, hashCode, copy and toString ignore
         * it.
         */
        var selected = false
    }
}

/*
 * Data class with one integer id that defaults to 1 and has no JsonName annotation.
 */
package api.request

data class FakeDTO(
    val id: Int = 1
)

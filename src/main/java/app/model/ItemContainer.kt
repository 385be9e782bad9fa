/*
 * Wraps a generic list of Model items with optional pagination data, such as a cursor and a total
 * count.
 */
package app.model

data class ItemContainer<T : app.model.Model>(
    val items: List<T>,
    val pagination: Pagination?
): app.model.Model {
    data class Pagination(
        val isMoreAvailable: Boolean,
        val cursor: String?,
        val totalItems: Int
    ): app.model.Model
}

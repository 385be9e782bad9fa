/*
 * Groups a product list with an optional sort setting and pagination data.
 */
package app.model

import com.lanrevan.provin.core.entity.FilterAndSort
import com.lanrevan.provin.core.entity.Product

data class ProductContainer(
    val items: List<Product>,
    val sort: FilterAndSort.Sort?,
    val pagination: ItemContainer.Pagination
) : Model

/*
 * Recent and popular search terms plus optional popular products.
 */
package app.model

import com.lanrevan.provin.core.entity.Product

data class SearchHistory(
    val recent: List<String>,
    val popular: List<String>,
    val popularProducts: List<Product>?
): Model

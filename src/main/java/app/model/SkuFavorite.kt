/*
 * Wraps the list of product SKUs the user has marked favorite.
 */
package app.model

import com.lanrevan.provin.core.entity.Product

data class SkuFavorite(
    val items: List<Product.Sku>
): Model

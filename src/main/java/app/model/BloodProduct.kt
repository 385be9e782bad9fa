/*
 * Immutable record of a product's display texts, images, a default SKU and the full SKU list.
 */
package app.model

import com.lanrevan.provin.core.entity.Product

data class BloodProduct(
    val id: Int,
    val name: String,
    val color: String,
    val summary: String,
    val defaultSku: Product.Sku,
    val images: List<String>,
    val skus: List<Product.Sku>,
    val description: String,
    val nutrition: String
) : Model

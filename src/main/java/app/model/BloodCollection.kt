/*
 * Immutable record of a collection: display texts, images, a default SKU and every SKU, plus a
 * share text.
 */
package app.model

import com.lanrevan.provin.core.entity.Product

/**
 * Same fields as BloodProduct, with share added.
 */
data class BloodCollection(
    val id: Int,
    val name: String,
    val color: String,
    val summary: String,
    val defaultSku: Product.Sku,
    val images: List<String>,
    val skus: List<Product.Sku>,
    val description: String,
    val nutrition: String,
    val share: String
) : Model

/*
 * Pairs a generic list of Model items with an optional group of products to buy together. The
 * group nests its products, and each product carries a brand, a default SKU, image URLs and a
 * RelatedTo entry. Every nested class also implements Model.
 */
package app.model

import com.lanrevan.provin.core.entity.Product

data class ItemContainerWithPurchaseTogether<T: app.model.Model>(
    val items: List<T>,
    val purchaseTogether: PurchaseTogether?
): app.model.Model {

    data class PurchaseTogether(
        val title: String,
        val name: String,
        val desc: String,
        val products: List<PurchaseProduct>
    ): app.model.Model {

        data class PurchaseProduct(
            val id: Int,
            val name: String,
            val brand: Brand,
            val defaultSku: Product.Sku,
            val images: List<String>,
            val skuCount: Int,
            val recommendationCount: Int,
            val categoryId: Int,
            val usingSuggestion: String?,
            val relatedTo: RelatedTo
        ): app.model.Model {
            /**
             * An id and a description for the entry this product relates to.
             */
            data class RelatedTo(
                val id: Int,
                val desc: String
            ): app.model.Model
        }

    }
}

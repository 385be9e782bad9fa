/*
 * Data models for a product list entry, its skus and prices, and the full product detail with its
 * related content. Constructor fields take part in the generated equals, hashCode and copy. The
 * vars declared in Sku's body do not, so a copy starts them at false, 0 and null.
 */
package com.lanrevan.provin.core.entity

import app.model.Brand
import app.model.Image
import app.model.Model

data class Product(
    val id: Int,
    val brand: Brand,
    val name: String,
    val images: List<String>,
    val defaultSku: Sku,
    val recommendationCount: Int
) : Model {

    /**
     * Another name for defaultSku, returning the same instance.
     */
    val sku: Sku get() = defaultSku

    data class Sku(
        val id: Int,
        val productId: Int?,
        val name: String,
        val price: Price,
        val images: List<Image>?,
        val buyLimit: Int,
        val skuId: Int,
        val productName: String?,
        val willNotify: Boolean?,
        val expiryDate: String?
    ) : Model {

        // Marks the picked sku; kept out of equals and copy.
        var isEnabled = false

        // The count of this sku held in a cart; kept out of equals and copy.
        var quantity = 0

        // The served notify-me flag as the home's product row last copied it; kept out of equals and copy.
        var notifyMeSelected = false

        // The blood-test detail's icon name for this sku ("house" or "laboratory"); kept out of equals and copy.
        var label: String? = null

        // A sku with a buy limit of 0 is out of stock.
        val hasBuyLimit: Boolean get() = buyLimit > 0

        data class Price(
            val price: Double,
            val oldPrice: Double?,
            val exchangeCurrency: String?,
            val exchangeRate: Double?
        ) : Model {
            /**
             * True for any non-null oldPrice, including one equal to price or one of 0.
             */
            fun hasOldPrice() = oldPrice != null
        }
    }

    /**
     * price is a Sku.Price held apart from defaultSku.price, so the two are set independently when
     * a detail is built.
     */
    data class ProductDetail(
        val id: Int,
        val name: String,
        val brand: Brand,
        val defaultSku: Sku,
        val recommendationCount: Int,
        val images: List<Image>,
        val category: Category,
        val subcategory: Category.CategorySub,
        val price: Sku.Price,
        val description: String,
        val nutrition: String,
        val skus: List<Sku>,
        val tags: List<Tag>?,
        val isFavorite: Boolean,
        val share: String,
        val recommendation: List<Recommendation>?,
        val relatedProducts: List<Product>?
    ) : Model {

        data class Tag(val name: String) : Model

        data class Recommendation(
            val nutritionist: Nutritionist,
            val text: String,
            val id: Int
        ) : Model {

            data class Nutritionist(
                val name: String,
                val id: Int,
                val title: String,
                val avatar: String
            ) : Model
        }
    }
}

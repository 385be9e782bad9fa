/*
 * Item list paired with an optional purchase-together bundle, read from JSON and turned into
 * ItemContainerWithPurchaseTogether by map. Mapping goes down the nesting: the container maps its
 * items and bundle, the bundle maps each product, and each product maps its default SKU, images
 * and related-to entry. Brand already arrives as the model type and is passed through as is.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName as JsonName
import app.model.Brand
import app.model.ItemContainerWithPurchaseTogether
import app.model.Model
import app.result.Mapper

data class ItemContainerWithPurchaseTogetherDAO<M : Model, T : Mapper<M>>(
        @JsonName("items") val items: List<T>,
        @JsonName("purchase_together") val purchaseTogether: PurchaseTogetherDAO?
) : Mapper<ItemContainerWithPurchaseTogether<M>> {

    /**
     * A null purchase_together gives null in the model. Items are mapped in order, as in
     * ItemContainerDAO.
     */
    override fun map() =
            ItemContainerWithPurchaseTogether(
                    items = items.map { it.map() },
                    purchaseTogether = purchaseTogether?.map()
            )


    data class PurchaseTogetherDAO(
            @JsonName("title") val title: String,
            @JsonName("name") val name: String,
            @JsonName("desc") val desc: String,
            @JsonName("products") val products: List<PurchaseProductDAO>
    ) : Mapper<ItemContainerWithPurchaseTogether.PurchaseTogether> {

        // Products keep their order and each one is converted. title, name and desc are copied as
        // they are.
        override fun map() =
                ItemContainerWithPurchaseTogether.PurchaseTogether(
                        title = title,
                        name = name,
                        desc = desc,
                        products = products.map { it.map() }
                )


        data class PurchaseProductDAO(
                @JsonName("id") val id: Int,
                @JsonName("name") val name: String,
                @JsonName("brand") val brand: Brand,
                @JsonName("default_sku") val defaultSku: DataTypeDAO.ProductDAO.SkuDAO,
                @JsonName("images") val images: List<ImageDAO>,
                @JsonName("sku_count") val skuCount: Int,
                @JsonName("recommendation_count") val recommendationCount: Int,
                @JsonName("category_id") val categoryId: Int,
                @JsonName("using_suggestion") val usingSuggestion: String?,
                @JsonName("relatedTo") val relatedTo: RelatedToDAO
        ) : Mapper<ItemContainerWithPurchaseTogether.PurchaseTogether.PurchaseProduct> {

            override fun map() =
                    ItemContainerWithPurchaseTogether.PurchaseTogether.PurchaseProduct(
                            id = id,
                            name = name,
                            brand = brand,
                            defaultSku = defaultSku.map(),
                            images = images.map { it.map().url },
                            skuCount = skuCount,
                            recommendationCount = recommendationCount,
                            categoryId = categoryId,
                            usingSuggestion = usingSuggestion,
                            relatedTo = relatedTo.map()
                    )


            // Id and description pair, copied field for field into the model's RelatedTo.
            data class RelatedToDAO(
                    @JsonName("id") val id: Int,
                    @JsonName("desc") val desc: String
            ) : Mapper<ItemContainerWithPurchaseTogether.PurchaseTogether.PurchaseProduct.RelatedTo> {

                override fun map() =
                        ItemContainerWithPurchaseTogether.PurchaseTogether.PurchaseProduct.RelatedTo(
                                id = id,
                                desc = desc
                        )
            }

        }

    }

}

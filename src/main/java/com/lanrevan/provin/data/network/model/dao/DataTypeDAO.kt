/*
 * Gson-bound classes that mirror the server's JSON and turn it into core entity and app model
 * objects through Mapper.map(). Each property is tied to a JSON key by SerializedName, imported
 * under the alias b_2, so a key string must match the payload exactly. A single map() call on an
 * outer DAO converts the whole tree: it calls map() on nested DAOs (brand, sku, price, category)
 * and getUrl() or map() on each ImageDAO. Nullable fields and lists are passed on through safe
 * calls, so an absent value stays null instead of becoming a default.
 */
package com.lanrevan.provin.data.network.model.dao

import com.lanrevan.provin.core.entity.Banner
import com.lanrevan.provin.core.entity.Category
import com.lanrevan.provin.core.entity.Product
import com.google.gson.annotations.SerializedName as b_2
import app.model.BloodProduct
import app.model.Brand
import app.model.Nutritionist
import app.result.Mapper

/**
 * The sealed parent makes a when over DataTypeDAO exhaustive; only the top-level list items extend
 * it, while nested helpers such as SkuDAO, PriceDAO and SubDAO implement Mapper alone.
 */
sealed class DataTypeDAO {

    /**
     * Reuses ProductDAO's nested SkuDAO and PriceDAO types, so a change to their JSON keys changes
     * how this payload parses too.
     */
    data class BloodProductDAO(@b_2("id") val id: Int,
                               @b_2("name") val name: String,
                               @b_2("color") val color: String,
                               @b_2("summary") val summary: String,
                               @b_2("default_sku") val defaultSku: ProductDAO.SkuDAO,
                               @b_2("price") val price: ProductDAO.SkuDAO.PriceDAO,
                               @b_2("images") val images: List<ImageDAO>,
                               @b_2("skus") val skus: List<ProductDAO.SkuDAO>,
                               @b_2("description") val description: String,
                               @b_2("nutrition") val nutrition: String) : DataTypeDAO(), Mapper<BloodProduct> {
        override fun map(): BloodProduct {
            // Arguments are positional, so their order must follow the BloodProduct constructor;
            // images are reduced to URL strings and each sku is mapped on its own.
            return BloodProduct(id, name,
                    color, summary, defaultSku.map(), images.map { it.getUrl() }, skus.map { it.map() }, description, nutrition)
        }

    }

    /**
     * The avatar is non-nullable here, so map() expects the payload to carry it.
     */
    data class NutritionistDAO(
        @b_2("id") var id: Int,
        @b_2("name") var name: String,
        @b_2("title") var title: String,
        @b_2("avatar") var avatar: ImageDAO
    ): DataTypeDAO(), Mapper<Nutritionist> {
        override fun map(): Nutritionist {
            return Nutritionist(id, name, title, avatar.getUrl())

        }

    }

    /**
     * Icon and image are nullable because the payload may omit them, while id, name and color are
     * expected.
     */
    data class CategoryDAO(
            @b_2("id")
            val id: Int,
            @b_2("name")
            val name: String,
            @b_2("icon")
            val icon: ImageDAO?,
            @b_2("color")
            val color: String,
            @b_2("image")
            val image: ImageDAO?) : DataTypeDAO(), Mapper<Category> {

        /**
         * Holds only id and name and is read through DetailDAO.subcategory.
         */
        data class SubDAO(
                @b_2("id")
                val id: Int,
                @b_2("name")
                val name: String) : Mapper<Category.CategorySub> {


            override fun map(): Category.CategorySub {
                return Category.CategorySub(id, name)
            }
        }

        override fun map(): Category {
            // Safe calls keep a missing icon or image as a null URL; for example, an absent "icon"
            // key gives Category(id, name, null, color, url).
            return Category(id, name, icon?.getUrl(), color, image?.getUrl())
        }

    }

    /**
     * The key "slider_hight" must stay spelled as the payload sends it, or Gson would leave
     * sliderHeight unbound.
     */
    data class BannerDAO(
            @b_2("id")
            val id: Int,
            @b_2("action")
            val action: String,
            @b_2("image")
            val image: ImageDAO,
            @b_2("slider_view")
            val sliderView: Int,
            @b_2("slider_width")
            val sliderWidth: Int?,
            @b_2("slider_hight")
            val sliderHeight: Int?,
            @b_2("slider_shadow")
            val sliderShadow: Int?,
            @b_2("slider_fullwidth")
            val sliderFullWidth: Int,
            @b_2("slider_radius")
            val sliderRadius: Int?) : DataTypeDAO(), Mapper<Banner> {

        /**
         * Converts the numeric slider_view code to a style: 1 gives FULL, 2 MARGIN, 3
         * MARGIN_WITH_SIDE, 4 CUSTOM, and any other value such as 0 or 7 gives UNKNOWN rather than
         * failing.
         */
        private fun defineStyle(position: Int): Banner.Style {
            return when (position) {
                1 -> Banner.Style.FULL
                2 -> Banner.Style.MARGIN
                3 -> Banner.Style.MARGIN_WITH_SIDE
                4 -> Banner.Style.CUSTOM
                else -> Banner.Style.UNKNOWN
            }
        }

        override fun map(): Banner {
            // Only sliderView is interpreted; the width, height, shadow, full-width and radius
            // values pass through raw, and the nullable ones stay null.
            return Banner(id, action, image.getUrl(), defineStyle(sliderView),
                    sliderWidth, sliderHeight, sliderShadow, sliderFullWidth, sliderRadius)
        }

    }

    /**
     * The image is optional, so Brand receives a null URL when the payload has none.
     */
    data class BrandDAO(
            @b_2("id")
            val id: Int,
            @b_2("name")
            val name: String,
            @b_2("image")
            val image: ImageDAO?) : DataTypeDAO(), Mapper<Brand> {

        override fun map(): Brand {
            return Brand(id, name, image?.getUrl())
        }

    }

    /**
     * Summary form of a product used in lists; the JSON key "default_sku" binds to the property
     * sku.
     */
    data class ProductDAO(@b_2("id")
                          val id: Int,
                          @b_2("brand")
                          val brand: BrandDAO,
                          @b_2("name")
                          val name: String,
                          @b_2("images")
                          val images: List<ImageDAO>,
                          @b_2("default_sku")
                          val sku: SkuDAO,
                          @b_2("recommendation_count")
                          val recommendationCount: Int) : DataTypeDAO(), Mapper<Product> {
        override fun map(): Product {
            // Nested brand and sku are converted by their own map(), and images are reduced to URL
            // strings through getUrl().
            return Product(id, brand.map(), name, images.map { it.getUrl() }, sku.map(), recommendationCount)
        }

        /**
         * Carries both id and skuId from separate JSON keys; productId, productName, willNotify
         * and expiryDate are nullable and reach Product.Sku unchanged.
         */
        data class SkuDAO(
                @b_2("id")
                val id: Int,
                @b_2("product_id")
                val productId: Int?,
                @b_2("name")
                val name: String,
                @b_2("price")
                val price: PriceDAO,
                @b_2("images")
                val images: List<ImageDAO>?,
                @b_2("buy_limit") val buyLimit: Int,
                @b_2("sku_id") val skuId: Int,
                @b_2("product_name") val productName: String?,
                @b_2("will_notify") val willNotify: Boolean?,
                @b_2("expiry_date") val expiryDate: String?
        ) : Mapper<Product.Sku> {
            /**
             * Copies all four values unchanged; oldPrice and exchangeRate may be null, whereas
             * price and exchangeCurrency are expected in the payload.
             */
            data class PriceDAO(@b_2("price") val price: Double, @b_2("old_price") val oldPrice: Double?, @b_2("exchange_currency") val exchangeCurrency: String, @b_2("exchange_rate") val exchangeRate: Double?) : Mapper<Product.Sku.Price> {
                override fun map(): Product.Sku.Price {
                    return Product.Sku.Price(price, oldPrice, exchangeCurrency, exchangeRate)
                }
            }

            override fun map(): Product.Sku {
                // A null images list stays null rather than empty, and each image is converted
                // with map() here, not getUrl().
                return Product.Sku(id, productId, name, price.map(), images?.map { it.map() }, buyLimit, skuId, productName, willNotify, expiryDate)
            }

        }

        /**
         * Full product page payload; it reuses BrandDAO, CategoryDAO, SubDAO, SkuDAO and
         * ProductDAO so every nested object maps through the same code as elsewhere.
         */
        data class DetailDAO(
                @b_2("id")
                val id: Int,
                @b_2("name")
                val name: String,
                @b_2("brand")
                val brand: BrandDAO,
                @b_2("category")
                val category: CategoryDAO,
                @b_2("subcategory")
                val subcategory: CategoryDAO.SubDAO,
                @b_2("price")
                val price: SkuDAO.PriceDAO,
                @b_2("images")
                val images: List<ImageDAO>,
                @b_2("description")
                val description: String,
                @b_2("nutrition")
                val nutrition: String,
                @b_2("default_sku")
                val defaultSku: SkuDAO,
                @b_2("skus")
                val skus: List<SkuDAO>,
                @b_2("tags") val tags: List<TagDAO>?,
                @b_2("is_favorite") val isFavorite: Boolean,
                @b_2("share")
                val share: String,
                @b_2("recommendation_count")
                val recommendationCount: Int,
                @b_2("recommendations")
                val recommendation: List<RecommendationDAO>?,
                @b_2("related_products")
                val relatedProducts: List<ProductDAO>?) : Mapper<Product.ProductDetail> {

            data class TagDAO(@b_2("name") val name: String) : Mapper<Product.ProductDetail.Tag> {
                override fun map(): Product.ProductDetail.Tag {
                    return Product.ProductDetail.Tag(name)
                }
            }

            /**
             * Separate from the top-level NutritionistDAO because it maps to the recommendation's
             * own Nutritionist type; the JSON key "avatar" binds to the property image.
             */
            data class NutritionistDAO(@b_2("id") var id: Int,
                                       @b_2("name") var name: String,
                                       @b_2("title") var title: String,
                                       @b_2("avatar") var image: ImageDAO
            ) : Mapper<Product.ProductDetail.Recommendation.Nutritionist> {
                override fun map(): Product.ProductDetail.Recommendation.Nutritionist {
                    // The target constructor takes name before id, so the arguments appear in that
                    // order.
                    return Product.ProductDetail.Recommendation.Nutritionist(name, id, title, image.getUrl())

                }

            }

            /**
             * Each recommendation carries a full nutritionist object, which map() converts through
             * the nested NutritionistDAO.
             */
            data class RecommendationDAO(@b_2("nutritionist") val nutritionist: NutritionistDAO,
                                         @b_2("text") val text: String,
                                         @b_2("id") val id: Int,
            ) : Mapper<Product.ProductDetail.Recommendation> {
                override fun map(): Product.ProductDetail.Recommendation {
                    return Product.ProductDetail.Recommendation(nutritionist.map(), text, id)
                }

            }

            /**
             * Tags, recommendations and related products map to null, not an empty list, when
             * absent; each related product is converted by ProductDAO.map(), so it gets
             * summary-level data only.
             */
            override fun map(): Product.ProductDetail {
                return Product.ProductDetail(id,
                        name,
                        brand.map(),
                        defaultSku.map(),
                        recommendationCount,
                        images.map { it.map() },
                        category.map(),
                        subcategory.map(),
                        price.map(),
                        description,
                        nutrition,
                        skus.map { it.map() },
                        tags?.map { it.map() },
                        isFavorite,
                        share,
                        recommendation?.map { it.map() },
                        relatedProducts?.map { it.map() })
            }


        }

    }


    /**
     * A singleton subtype with no fields, so it carries no data and needs no mapping.
     */
    object UnknownDAO : DataTypeDAO()

}

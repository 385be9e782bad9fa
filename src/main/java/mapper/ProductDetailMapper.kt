/*
 * Turns a product detail into a Product, keeping only each image's URL.
 */
package mapper

import com.lanrevan.provin.core.entity.Product

fun Product.ProductDetail.toProduct(): Product =
    Product(id, brand, name, images.map { it.url }, defaultSku, recommendationCount)

/*
 * Defines the Room row stored in the CartItem table, which holds SKU, pricing, product, origin and
 * image data keyed by SKU id.
 */
package com.lanrevan.provin.data.database.cart

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Because skuId is the primary key, each SKU has at most one row; originSource and images are not
 * plain column types, so the DAO reads them as a label string and as JSON text.
 */
@Entity(tableName = "CartItem")
data class LocalCartItem(
    @PrimaryKey @ColumnInfo(name = "sku_id")
    val skuId: Int,
    @ColumnInfo(name = "sku_buy_limit")
    val buyLimit: Int,
    @ColumnInfo(name = "sku_name")
    val skuName: String,
    @ColumnInfo(name = "sku_price")
    val price: Double,
    @ColumnInfo(name = "sku_old_price")
    val oldPrice: Double?,
    @ColumnInfo(name = "sku_exchange_currency")
    val exchangeCurrency: String?,
    @ColumnInfo(name = "sku_exchange_rate")
    val exchangeRate: Double?,
    @ColumnInfo(name = "product_id")
    val productId: Int,
    @ColumnInfo(name = "product_name")
    val productName: String,
    @ColumnInfo(name = "origin_id")
    val originId: Int?,
    @ColumnInfo(name = "origin_source")
    val originSource: OriginSource,
    @ColumnInfo(name = "images")
    val images: List<String>,
    @ColumnInfo(name = "count")
    val count: Int,
    @ColumnInfo(name = "relatedIdFromPurchaseTogether")
    val relatedIdFromPurchaseTogether: Int?
) {
    /**
     * The label, not the enum name, is what the DAO compares with the stored text when it reads
     * rows.
     */
    enum class OriginSource(val label: String) {
        NUTRITIONIST("Nutritionist"),
        LIST("List"),
        PROVIN("Provin")
    }
}

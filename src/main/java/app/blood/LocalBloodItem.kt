package app.blood

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room entity for one BloodItem row keyed by sku_id, so each sku has at most one row; old price,
 * exchange currency and exchange rate are nullable columns, while price and count are required.
 */
@Entity(tableName = "BloodItem")
data class LocalBloodItem(
    @ColumnInfo(name = "sku_id")
    @PrimaryKey
    val skuId: Int,
    @ColumnInfo(name = "collection_id")
    val collectionId: Int,
    @ColumnInfo(name = "sku_price")
    val price: Double,

    @ColumnInfo(name = "sku_old_price")
    val oldPrice: Double?,
    @ColumnInfo(name = "sku_exchange_currency")
    val exchangeCurrency: String?,
    @ColumnInfo(name = "sku_exchange_rate")
    val exchangeRate: Double?,

    @ColumnInfo(name = "count")
    val count: Int
)

/*
 * Holds one cart line: a SKU with price and buy limit, its product, a quantity, an Origin, an
 * optional CartChange recording how the line changed, and an optional related id.
 */
package app.model

import com.lanrevan.provin.data.network.model.dao.Origin

/**
 * Equality covers all six fields, including change and relatedId.
 */
data class CartItem(
    val sku: Sku,
    val product: Product,
    val count: Int,
    val origin: Origin,
    val change: CartChange?,
    val relatedId: Int?
): Model{

     /**
      * Builds a line with no recorded change by passing null for change.
      */
     constructor(
        sku: Sku,
        product: Product,
        count: Int,
        origin: Origin,
        relatedId: Int?
    ): this(sku, product, count, origin, null, relatedId)


    data class Sku(
        val id: Int,
        val buyLimit: Int,
        val name: String,
        val price: Double,
        val oldPrice: Double?,
        val exchangeCurrency: String?,
        val exchangeRate: Double?
    )

    data class Product(val id: Int, val name: String, val images: List<String>)

    sealed class CartChange {
        object Added : CartChange()
        object Removed : CartChange()
        data class Count(val newCount: Int, val oldCount: Int) : CartChange()
    }

    companion object{
        /**
         * Copies the item with count set to 1 and every other field kept, so a line with count 3
         * yields the same line at count 1.
         */
        fun copyWithOneCount(item:CartItem) = CartItem(
            item.sku,item.product,1,item.origin,item.change,item.relatedId
        )
    }

}

/*
 * Holds one cart entry as received from the network and builds a CartItem from it, copying skuId
 * and count and mapping each nested object.
 */
package com.lanrevan.provin.data.network.model.dao

import ma.CartItem
import ta.DaoMapper

data class CartItemDAO(
	val skuId: Int,
	val product: DataTypeDAO.ProductDAO,
	val sku: DataTypeDAO.ProductDAO.SkuDAO,
	val count: Int,
	val origin: OriginDAO
) : DaoMapper<CartItem> {
	override fun map(): CartItem = CartItem(
			skuId = skuId,
			count = count,
			product = product.map(),
			sky = sku.map(),
			origin = origin.map()
	)
}

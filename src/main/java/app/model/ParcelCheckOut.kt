/*
 * Pairs a delivery date with its items, each a count, SKU and product.
 */
package app.model

import com.lanrevan.provin.data.network.model.dao.DataTypeDAO

data class ParcelCheckOut(
    val deliveryDate: String,
    val items: List<Item>
) : Model {
    /**
     * Uses network DAO types rather than core entity types.
     */
    data class Item(
        val count: Int,
        val sku: DataTypeDAO.ProductDAO.SkuDAO,
        val product: DataTypeDAO.ProductDAO
    ) : Model
}

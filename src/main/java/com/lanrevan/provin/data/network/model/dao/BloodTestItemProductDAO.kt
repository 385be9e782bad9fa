/*
 * Maps one product line of a blood-test order from its JSON form to the domain
 * BloodTestItemProduct. The nested product and SKU are converted, while result is passed through
 * unchanged and stays null when the JSON has none.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName as b_2
import app.result.Mapper
import app.model.BloodTestItemProduct

data class BloodTestItemProductDAO(
    @b_2("id")
    val id: Int,
    @b_2("product")
    val product: BloodCollectionDAO,
    @b_2("sku")
    val sku: DataTypeDAO.ProductDAO.SkuDAO,
    @b_2("count")
    val count: Int,
    @b_2("result")
    val result: String?,
) : Mapper<BloodTestItemProduct> {

    override fun map(): BloodTestItemProduct {
        return BloodTestItemProduct(
            id = id,
            product = product.map(),
            sku = sku.map(),
            count = count,
            result = result
        )
    }
}

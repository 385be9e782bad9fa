/*
 * Holds one blood-collection product as Gson reads it from JSON, with each field bound to its JSON
 * key through the aliased SerializedName annotation. map() turns it into the domain
 * BloodCollection and converts the nested SKU and image records along the way.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName as b_2
import app.result.Mapper
import app.model.BloodCollection

data class BloodCollectionDAO(
    @b_2("id")
    val id: Int,
    @b_2("name")
    val name: String,
    @b_2("color")
    val color: String,
    @b_2("summary")
    val summary: String,
    @b_2("default_sku")
    val defaultSku: DataTypeDAO.ProductDAO.SkuDAO,
    @b_2("price")
    val price: DataTypeDAO.ProductDAO.SkuDAO.PriceDAO,
    @b_2("images")
    val images: List<ImageDAO>,
    @b_2("skus")
    val skus: List<DataTypeDAO.ProductDAO.SkuDAO>,
    @b_2("description")
    val description: String,
    @b_2("nutrition")
    val nutrition: String,
    @b_2("share")
    val share: String,
) : DataTypeDAO(), Mapper<BloodCollection> {

    override fun map(): BloodCollection {
        // Each nested SKU goes through its own map(), while images keep only their url, so the
        // domain model receives a list of strings rather than image objects.
        return BloodCollection(
            id = id,
            name = name,
            color = color,
            summary = summary,
            defaultSku = defaultSku.map(),
            images = images.map{ it.url },
            skus = skus.map{ it.map() },
            description = description,
            nutrition = nutrition,
            share = share,
        )
    }
}

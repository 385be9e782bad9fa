/*
 * Turns a category response into Category.CategoryDetail by passing the category and each item
 * through their own map(). List.map keeps the items in their received order.
 */
package com.lanrevan.provin.data.network.model.dao

import app.result.Mapper
import com.lanrevan.provin.core.entity.Category
import com.google.gson.annotations.SerializedName

data class CategoryDetailDAO(
	@SerializedName("category") val category: DataTypeDAO.CategoryDAO,
	@SerializedName("items") val items: List<DataTypeDAO.CategoryDAO.SubDAO>
) : Mapper<Category.CategoryDetail>
{
	override fun map() = Category.CategoryDetail(
		category = category.map(),
		items = items.map( DataTypeDAO.CategoryDAO.SubDAO::map)
	)
}

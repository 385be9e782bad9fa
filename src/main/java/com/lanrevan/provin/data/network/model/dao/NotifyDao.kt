/*
 * Carries a parsed notification product record from JSON and maps it into an app Notify, passing
 * every field across.
 */
package com.lanrevan.provin.data.network.model.dao

import app.model.Notify
import app.result.Mapper
import com.google.gson.annotations.SerializedName as b_2

data class NotifyDao(
    @b_2("id")
    val id:Int,
    @b_2("product_id")
    val productId:Int,
    @b_2("name_en")
    val englishName: String,
    @b_2("name_ar")
    val arabicName: String,
    @b_2("price")
    val price: Double,
    @b_2("old_price")
    val oldPrice: Double?,
    @b_2("code")
    val code: String,
    @b_2("limit")
    val limit: Int,
    @b_2("height")
    val height: Double,
    @b_2("weight")
    val weight: Double,
    @b_2("width")
    val width: Double,
    @b_2("length")
    val length: Double,
    @b_2("is_deleted")
    val isDeleted: Int,
    @b_2("is_disabled")
    val isDisabled: Int,
    @b_2("CDate")
    val cDate: String,
    @b_2("UDate")
    val uDate: String,
    @b_2("images")
    val image: List<ImageDAO>,
    @b_2("name")
    val name: String

): Mapper<Notify> {
    override fun map(): Notify {
        // Arguments are positional, so their order must match Notify's constructor; images are
        // reduced to their url strings, an empty list giving an empty list, and isDeleted and
        // isDisabled stay as raw Ints.
        return Notify(id,productId, englishName,arabicName, price,oldPrice,code, limit,height,weight,width,length,isDeleted,isDisabled,cDate,uDate, image.map { it.url }, name)
    }
}

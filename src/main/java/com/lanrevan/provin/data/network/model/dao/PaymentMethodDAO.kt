/*
 * Holds one payment method as parsed by Gson and maps it onto the PaymentMethod entity.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName
import app.result.Mapper
import com.lanrevan.provin.core.entity.PaymentMethod

data class PaymentMethodDAO(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("image")
    val image: ImageDAO,
    @SerializedName("selected")
    val selected: Boolean,
    @SerializedName("is_apple_pay")
    val isApplePay: Boolean
): Mapper<PaymentMethod> {
    override fun map(): PaymentMethod {
        // The nested image object is reduced to its url. All other fields are copied as they are,
        // so the selected and Apple Pay flags keep the server's values.
        return PaymentMethod(
            id = id,
            name = name,
            image = image.url,
            selected = selected,
            isApplePay = isApplePay
        )
    }
}

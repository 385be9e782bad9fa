/*
 * Holds a status code, message and message type, and coupon messages that default to null.
 */
package app.model

data class Meta(
    val code: Int,
    val message: String?,
    val messageType: Int,
    val couponWarningMsg: String? = null,
    val couponErrorMsg: String? = null
): app.model.Model

/*
 * Describes navigation from the order detail screen to the in-app bank screen. It packs the URL,
 * order id, the two flags, the coupon, the payment method and the analytics source into a Bundle
 * under fixed keys.
 */
package app.navigation2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.core.entity.PaymentMethod
import com.lanrevan.provin.data.analytics.Analytics
import java.io.Serializable

data class ActionOrderDetailFragmentToOpenBankInAppFragment(
    val url: String,
    val orderId: Int,
    val fromOrderDetail: Boolean,
    val fromProduct: Boolean,
    val couponCode: String?,
    val paymentMethod: PaymentMethod,
    val from: Analytics.From
) : NavDirections {
    /**
     * This shortcut takes only the Analytics.From.MyOrder subtype and fixes both flags to true and
     * the coupon code to an empty string.
     */
    constructor(
        url: String,
        orderId: Int,
        paymentMethod: PaymentMethod,
        from: Analytics.From.MyOrder
    ) : this(url, orderId, true, true, "", paymentMethod, from)

    override fun getArguments(): Bundle = Bundle().apply {
        putString("url", url)
        putInt("orderId", orderId)
        putBoolean("fromOrderDetail", fromOrderDetail)
        putBoolean("fromProduct", fromProduct)
        putString("couponCode", couponCode)
        // Each class check picks the Bundle put call that matches the type. A type that is neither
        // Parcelable nor Serializable makes getArguments throw UnsupportedOperationException, so
        // the payment method and source are never silently left out.
        if (Parcelable::class.java.isAssignableFrom(PaymentMethod::class.java)) {
            putParcelable("paymentMethod", paymentMethod)
        } else if (Serializable::class.java.isAssignableFrom(PaymentMethod::class.java)) {
            putSerializable("paymentMethod", paymentMethod as Serializable)
        } else {
            throw UnsupportedOperationException(PaymentMethod::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(Analytics.From::class.java)) {
            putParcelable("from", from as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Analytics.From::class.java)) {
            putSerializable("from", from as Serializable)
        } else {
            throw UnsupportedOperationException(Analytics.From::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
    }

    override fun getActionId(): Int = R.id.action_orderDetailFragment_to_openBankInAppFragment
}

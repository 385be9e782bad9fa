/*
 * Describes the navigation action from the second checkout step to the in-app bank screen and
 * packs its values into a Bundle keyed by name. The two object-typed values go in as Parcelable or
 * Serializable, depending on what their classes implement, and getArguments throws if neither
 * applies. The action id binds the object to a navigation-graph destination.
 */
package app.ui.checkout

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.core.entity.PaymentMethod
import com.lanrevan.provin.data.analytics.Analytics
import java.io.Serializable

data class ActionStepTwoToOpenBankInApp(
    val url: String,
    val orderId: Int,
    val couponCode: String?,
    val paymentMethod: PaymentMethod,
    val from: Analytics.From.Checkout
) : NavDirections {
    /**
     * Both flags are fixed for every instance: fromOrderDetail is always false and fromProduct
     * always true. Because they sit outside the constructor, the data-class equals and copy leave
     * them out.
     */
    val fromOrderDetail: Boolean = false
    val fromProduct: Boolean = true

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("url", this.url)
        result.putInt("orderId", this.orderId)
        result.putBoolean("fromOrderDetail", this.fromOrderDetail)
        result.putBoolean("fromProduct", this.fromProduct)
        result.putString("couponCode", this.couponCode)
        // The branch depends only on which interfaces PaymentMethod's class implements, so every
        // call takes the same branch. Enums are Serializable, so an enum type takes the second
        // branch.
        if (Parcelable::class.java.isAssignableFrom(PaymentMethod::class.java)) {
            result.putParcelable("paymentMethod", this.paymentMethod as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PaymentMethod::class.java)) {
            result.putSerializable("paymentMethod", this.paymentMethod as Serializable)
        } else {
            throw UnsupportedOperationException(PaymentMethod::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(Analytics.From::class.java)) {
            result.putParcelable("from", this.from as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Analytics.From::class.java)) {
            result.putSerializable("from", this.from as Serializable)
        } else {
            throw UnsupportedOperationException(Analytics.From::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    override fun getActionId(): Int = R.id.action_stepTwoFragment_to_openBankInAppFragment

    // Includes both flags, each hashed as 1 or 0
    override fun hashCode(): Int {
        // This is a 31-multiplier chain in which Int overflow wraps silently. For example, with
        // url hash h and orderId 5, the second step gives h*31+5, and a null couponCode adds 0.
        var result = url.hashCode()
        result = result * 31 + orderId
        result = result * 31 + (if (fromOrderDetail) 1 else 0)
        result = result * 31 + (if (fromProduct) 1 else 0)
        result = result * 31 + (couponCode?.hashCode() ?: 0)
        result = result * 31 + paymentMethod.hashCode()
        result = result * 31 + from.hashCode()
        return result
    }

    override fun toString(): String =
        "ActionStepTwoFragmentToOpenBankInAppFragment(url=" + url + ", orderId=" + orderId +
                ", fromOrderDetail=" + fromOrderDetail + ", fromProduct=" + fromProduct +
                ", couponCode=" + couponCode + ", paymentMethod=" + paymentMethod + ", from=" + from + ")"
}

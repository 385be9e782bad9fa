/*
 * Typed arguments for the open-bank in-app screen, rebuilt from a navigation Bundle by fromBundle.
 * Every argument except couponCode is required: a missing key throws IllegalArgumentException, as
 * does a null value for url, paymentMethod or from. Keys are checked in declaration order, so a
 * bundle holding only "url" fails on orderId and reports no later missing key.
 */
package openbank

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lanrevan.provin.core.entity.PaymentMethod
import com.lanrevan.provin.data.analytics.Analytics
import java.io.Serializable

data class OpenBankInAppFragmentArgs(
    val url: String,
    val orderId: Int,
    val fromOrderDetail: Boolean,
    val fromProduct: Boolean,
    val couponCode: String?,
    val paymentMethod: PaymentMethod,
    val from: Analytics.From
) : NavArgs {

    @Suppress("UNCHECKED_CAST")
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OpenBankInAppFragmentArgs {
            // Lets the Bundle unmarshal Parcelable or Serializable values such as PaymentMethod
            // and Analytics.From with the app's classes.
            bundle.classLoader = OpenBankInAppFragmentArgs::class.java.classLoader
            val __url: String
            if (bundle.containsKey("url")) {
                __url = bundle.getString("url") ?: throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
            }
            val __orderId: Int
            if (bundle.containsKey("orderId")) {
                // Bundle.getInt returns 0 when the key holds a value of another type, so only
                // presence is checked, not type.
                __orderId = bundle.getInt("orderId")
            } else {
                throw IllegalArgumentException("Required argument \"orderId\" is missing and does not have an android:defaultValue")
            }
            val __fromOrderDetail: Boolean
            if (bundle.containsKey("fromOrderDetail")) {
                __fromOrderDetail = bundle.getBoolean("fromOrderDetail")
            } else {
                throw IllegalArgumentException("Required argument \"fromOrderDetail\" is missing and does not have an android:defaultValue")
            }
            val __fromProduct: Boolean
            if (bundle.containsKey("fromProduct")) {
                __fromProduct = bundle.getBoolean("fromProduct")
            } else {
                throw IllegalArgumentException("Required argument \"fromProduct\" is missing and does not have an android:defaultValue")
            }
            val __couponCode: String?
            __couponCode = if (bundle.containsKey("couponCode")) {
                bundle.getString("couponCode")
            } else {
                null
            }
            val __paymentMethod: PaymentMethod
            if (bundle.containsKey("paymentMethod")) {
                // Depends only on the class, so it gives the same answer on every call; enum types
                // pass because Java enums are Serializable.
                if (Parcelable::class.java.isAssignableFrom(PaymentMethod::class.java) || Serializable::class.java.isAssignableFrom(
                        PaymentMethod::class.java
                    )
                ) {
                    // A stored value of some other type throws ClassCastException from this cast
                    // rather than IllegalArgumentException.
                    __paymentMethod =
                        bundle.get("paymentMethod") as PaymentMethod? ?: throw IllegalArgumentException("Argument \"paymentMethod\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException(PaymentMethod::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"paymentMethod\" is missing and does not have an android:defaultValue")
            }
            val __from: Analytics.From
            if (bundle.containsKey("from")) {
                if (Parcelable::class.java.isAssignableFrom(Analytics.From::class.java) || Serializable::class.java.isAssignableFrom(
                        Analytics.From::class.java
                    )
                ) {
                    __from =
                        bundle.get("from") as Analytics.From? ?: throw IllegalArgumentException("Argument \"from\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException(
                        Analytics.From::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            } else {
                throw IllegalArgumentException("Required argument \"from\" is missing and does not have an android:defaultValue")
            }
            // Every required value has been checked by this point, so construction cannot fail.
            return OpenBankInAppFragmentArgs(
                url = __url,
                orderId = __orderId,
                fromOrderDetail = __fromOrderDetail,
                fromProduct = __fromProduct,
                couponCode = __couponCode,
                paymentMethod = __paymentMethod,
                from = __from
            )
        }
    }
}

/*
 * Holds the three navigation arguments for the third checkout step and rebuilds them from a
 * Bundle. fromBundle reads orderId, paymentMethod and productIds in that order and throws
 * IllegalArgumentException at the first one that is missing or null. A Bundle must therefore carry
 * all three keys with non-null values, because none of them has a default.
 */
package checkout

import android.os.Bundle

import androidx.navigation.NavArgs

data class StepThreeFragmentArgs(
    val orderId: String,
    val paymentMethod: String,
    val productIds: IntArray,
) : NavArgs {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StepThreeFragmentArgs) return false
        if (orderId != other.orderId) return false
        if (paymentMethod != other.paymentMethod) return false
        if (productIds != other.productIds) return false

        return true
    }

    /**
     * The product ids feed the hash through contentHashCode, so arrays holding the same ids in the
     * same order hash alike; each field's hash is folded in with the multiplier 31.
     */
    override fun hashCode(): Int {
        var result = orderId.hashCode()
        result = 31 * result + paymentMethod.hashCode()
        result = 31 * result + productIds.contentHashCode()
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): StepThreeFragmentArgs {
            // Setting the class loader before any key is read lets the Bundle unparcel its
            // contents with this app's classes.
            bundle.classLoader = StepThreeFragmentArgs::class.java.classLoader
            val __orderId : String?
            if (bundle.containsKey("orderId")) {
                __orderId = bundle.getString("orderId")
                if (__orderId == null) {
                    throw IllegalArgumentException("Argument \"orderId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"orderId\" is missing and does not have an android:defaultValue")
            }
            val __paymentMethod : String?
            if (bundle.containsKey("paymentMethod")) {
                __paymentMethod = bundle.getString("paymentMethod")
                if (__paymentMethod == null) {
                    throw IllegalArgumentException("Argument \"paymentMethod\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"paymentMethod\" is missing and does not have an android:defaultValue")
            }
            val __productIds : IntArray?
            if (bundle.containsKey("productIds")) {
                // getIntArray returns null both for a stored null and for a value of another type
                // under this key, so either case ends in the non-null check below.
                __productIds = bundle.getIntArray("productIds")
                if (__productIds == null) {
                    throw IllegalArgumentException("Argument \"productIds\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"productIds\" is missing and does not have an android:defaultValue")
            }
            return StepThreeFragmentArgs(__orderId, __paymentMethod, __productIds)
        }
    }
}

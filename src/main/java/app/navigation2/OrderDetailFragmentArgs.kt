/*
 * Rebuilds the order detail screen's required order id from a Bundle.
 */
package app.navigation2

import android.os.Bundle
import androidx.navigation.NavArgs

data class OrderDetailFragmentArgs(
    val orderId: Int
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OrderDetailFragmentArgs {
            bundle.classLoader = OrderDetailFragmentArgs::class.java.classLoader
            // getInt yields 0 for a missing key, so without this check an absent id would pass as
            // order 0.
            if (!bundle.containsKey("orderId")) {
                throw IllegalArgumentException("Required argument \"orderId\" is missing and does not have an android:defaultValue")
            }
            val orderId = bundle.getInt("orderId")
            return OrderDetailFragmentArgs(orderId)
        }
    }
}

/*
 * Rebuilds product detail's typed arguments from the Bundle that the actions into
 * productDetailFragment write. Required values fail fast with IllegalArgumentException, and
 * optional ones fall back to defaults.
 */
package app.productdetail.nav

import android.os.Bundle
import androidx.navigation.NavArgs
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin

/**
 * The product detail screen's arguments as the actions to productDetailFragment write them:
 * productId and originFrom (required), idOrigin (-1 when left out) and the optional analytics source.
 */
data class ProductDetailFragmentArgs(
    val productId: Int,
    val originFrom: Origin.FromType,
    val idOrigin: Int = -1,
    val from: Analytics.From? = null
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProductDetailFragmentArgs {
            // The class loader is set first, so that values of app classes such as the origin type
            // can be unpacked.
            bundle.classLoader = ProductDetailFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("productId")) {
                throw IllegalArgumentException("Required argument \"productId\" is missing and does not have an android:defaultValue")
            }
            // A missing key and a stored null end the same way: get returns null and the elvis
            // operator throws.
            val originFrom = bundle.get("originFrom") as Origin.FromType?
                ?: throw IllegalArgumentException("Argument \"originFrom\" is marked as non-null but was passed a null value.")
            // containsKey is what separates an absent idOrigin, which becomes -1, from a stored
            // value; getInt alone would return 0 for a missing key.
            val idOrigin = if (bundle.containsKey("idOrigin")) bundle.getInt("idOrigin") else -1
            val from = if (bundle.containsKey("from")) bundle.get("from") as Analytics.From? else null
            return ProductDetailFragmentArgs(bundle.getInt("productId"), originFrom, idOrigin, from)
        }
    }
}

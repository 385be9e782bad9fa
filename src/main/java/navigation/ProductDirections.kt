/*
 * Builds the action to a product's detail page, always passing the PROVIN origin type and -1 as
 * the third argument.
 */
package navigation

import app.navigation3.ActionNavigatorFragmentToProductDetailFragment
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin

/** The navigator's way to a product's detail page. */
object ProductDirections {
    fun toProduct(productId: Int, from: Analytics.From) =
        ActionNavigatorFragmentToProductDetailFragment(productId, Origin.FromType.PROVIN, -1, from)
}

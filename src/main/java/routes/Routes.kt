package routes

import androidx.navigation.NavDirections
import app.navigation3.ActionNavigatorFragmentToCollectionFragment
import app.navigation3.ActionNavigatorFragmentToProductDetailFragment
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType

/** The navigator's way to a collection (or brand) list. */
fun request(imaging: String? = null, color: String? = null, name: String? = null, target: String, type: ActionType): NavDirections =
    ActionNavigatorFragmentToCollectionFragment(imaging, color, name, target, type)

/** The navigator's way to a product's detail, opened from the app's own pages. */
fun createOrigin(productId: Int, from: Analytics.From?): NavDirections =
    ActionNavigatorFragmentToProductDetailFragment(productId, Origin.FromType.PROVIN, -1, from)

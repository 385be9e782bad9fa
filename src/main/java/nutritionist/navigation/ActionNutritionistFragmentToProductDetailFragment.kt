/*
 * Navigation action to the product detail screen that carries the product id, an origin type with
 * its id, and an optional analytics source, written into a Bundle under fixed keys that the
 * destination must read back with matching getters.
 */
package nutritionist.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin
import java.io.Serializable

data class ActionNutritionistFragmentToProductDetailFragment(
    val productId: Int,
    val originFrom: Origin.FromType,
    val idOrigin: Int,
    val from: Analytics.From?
) : NavDirections {
    override fun getActionId(): Int {
        return R.id.action_nutritionistFragment_to_productDetailFragment
    }

    override fun getArguments(): Bundle {
        return Bundle().apply {
            putInt("productId", productId)
            // Each object argument goes in as Parcelable when its class implements that, otherwise
            // as Serializable; a class that is neither is left out, and "from" may be stored as
            // null.
            if (Parcelable::class.java.isAssignableFrom(Origin.FromType::class.java)) {
                putParcelable("originFrom", originFrom as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Origin.FromType::class.java)) {
                putSerializable("originFrom", originFrom as Serializable)
            }
            putInt("idOrigin", idOrigin)
            if (Parcelable::class.java.isAssignableFrom(Analytics.From::class.java)) {
                putParcelable("from", from as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(Analytics.From::class.java)) {
                putSerializable("from", from as Serializable?)
            }
        }
    }
}

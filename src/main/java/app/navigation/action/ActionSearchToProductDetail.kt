package app.navigation.action

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin

/**
 * Navigation action class for navigating to a product detail page from the search screen.
 *
 * @property productId The unique identifier of the product to display
 * @property originFrom The source type that indicates where this navigation originated from
 * @property idOrigin The ID corresponding to the original source
 * @property from Analytics information about navigation origin
 */
data class ActionSearchToProductDetail(
    val productId: Int,
    val originFrom: Origin.FromType,
    val idOrigin: Int,
    val from: Analytics.From?
) : NavDirections {
    override fun getActionId(): Int = R.id.action_searchBottomSheetDialogFragment_to_productDetailFragment

    @Suppress("CyclomaticComplexMethod")
    override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("productId", this.productId)
            // Decided by the declared Origin.FromType class, not the value. If it is neither
            // Parcelable nor Serializable, "originFrom" is left out of the bundle.
            if (Parcelable::class.java.isAssignableFrom(Origin.FromType::class.java)) {
                result.putParcelable("originFrom", this.originFrom as Parcelable?)
            } else if (java.io.Serializable::class.java.isAssignableFrom(Origin.FromType::class.java)) {
                result.putSerializable("originFrom", this.originFrom as java.io.Serializable?)
            }
            // idOrigin is written whether or not originFrom made it into the bundle.
            result.putInt("idOrigin", this.idOrigin)
            // Same rule for Analytics.From. A null from is still written, as a null entry under
            // "from".
            if (Parcelable::class.java.isAssignableFrom(Analytics.From::class.java)) {
                result.putParcelable("from", this.from as Parcelable?)
            } else if (java.io.Serializable::class.java.isAssignableFrom(Analytics.From::class.java)) {
                result.putSerializable("from", this.from as java.io.Serializable?)
            }
            return result
        }

    override fun toString(): String =
        "ActionSearchBottomSheetDialogFragmentToProductDetailFragment(productId=$productId, originFrom=$originFrom, idOrigin=$idOrigin, from=$from)"
}

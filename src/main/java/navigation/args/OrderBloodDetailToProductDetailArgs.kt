package navigation.args

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin
import java.io.Serializable

data class OrderBloodDetailToProductDetailArgs(
    val productId: Int,
    val originFrom: Origin.FromType,
    val idOrigin: Int,
    val from: Analytics.From? = null
) : NavDirections {
    override fun getActionId(): Int = R.id.action_orderBloodDetailFragment_to_productDetailFragment

    /**
     * productId and idOrigin are always written. originFrom and from are written only if their
     * types are Parcelable or Serializable.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("productId", this.productId)
         if (Parcelable::class.java.isAssignableFrom(Origin.FromType::class.java)) {
            result.putParcelable("originFrom", this.originFrom as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Origin.FromType::class.java)) {
            result.putSerializable("originFrom", this.originFrom as Serializable)
         }
        result.putInt("idOrigin", this.idOrigin)
         if (Parcelable::class.java.isAssignableFrom(Analytics.From::class.java)) {
            // The nullable cast lets the default null for from pass through as a null value.
            result.putParcelable("from", this.from as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Analytics.From::class.java)) {
            result.putSerializable("from", this.from as Serializable?)
         }
        return result
    }

    override fun toString(): String =
        "ActionOrderBloodDetailFragmentToProductDetailFragment(productId=$productId, originFrom=$originFrom, idOrigin=$idOrigin, from=$from)"
}

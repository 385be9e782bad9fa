/*
 * Navigation action from category detail to product detail. getArguments builds a new Bundle with
 * the keys productId, originFrom, idOrigin and from, which are the keys
 * ProductDetailFragmentArgs.fromBundle reads back.
 */
package app.navigation5

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin
import java.io.Serializable

data class ActionCategoryDetailFragmentToProductDetailFragment(
    val productId: Int,
    val originFrom: Origin.FromType,
    val idOrigin: Int,
    val from: Analytics.From? = null,
) : NavDirections {
    override fun getActionId(): Int = R.id.action_categoryDetailFragment_to_productDetailFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("productId", this.productId)
        // originFrom goes in as Parcelable when its type is one, otherwise as Serializable. On the
        // receiving side, fromBundle throws when this key is absent or null.
        if (Parcelable::class.java.isAssignableFrom(Origin.FromType::class.java)) {
            result.putParcelable("originFrom", this.originFrom as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Origin.FromType::class.java)) {
            result.putSerializable("originFrom", this.originFrom as Serializable?)
        }
        result.putInt("idOrigin", this.idOrigin)
        // from is optional. A null value is still written under the key, and fromBundle then reads
        // it back as null.
        if (Parcelable::class.java.isAssignableFrom(Analytics.From::class.java)) {
            result.putParcelable("from", this.from as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Analytics.From::class.java)) {
            result.putSerializable("from", this.from as Serializable?)
        }
        return result
    }
}

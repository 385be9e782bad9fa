/*
 * Navigation action from the item list to product detail, carrying the product id, an origin type
 * and id, and an optional analytics source. The ints go in directly, and the two object arguments
 * are stored as Parcelable or Serializable, whichever their declared class implements.
 */
package app.itemlist.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin
import java.io.Serializable

data class ActionItemListToProductDetail(
	val productId: Int,
	val originFrom: Origin.FromType,
	val idOrigin: Int,
	val from : Analytics.From?
) :NavDirections {
	override fun getActionId(): Int = R.id.action_itemListFragment_to_productDetailFragment

	override fun getArguments(): Bundle {
		val result = Bundle()
		result.putInt("productId", this.productId)
		// The branch follows the declared type, not the value, so the same put method is used on
		// every call.
		if (Parcelable::class.java.isAssignableFrom(Origin.FromType::class.java)) {
			result.putParcelable("originFrom", this.originFrom as Parcelable)
		} else if (Serializable::class.java.isAssignableFrom(Origin.FromType::class.java)) {
			result.putSerializable("originFrom", this.originFrom as Serializable)
		}
		result.putInt("idOrigin", this.idOrigin)
		// A null from is still written as a null entry; if the type were neither Parcelable nor
		// Serializable, the key would be left out.
		if (Parcelable::class.java.isAssignableFrom(Analytics.From::class.java)) {
			result.putParcelable("from", this.from as Parcelable?)
		} else if (Serializable::class.java.isAssignableFrom(Analytics.From::class.java)) {
			result.putSerializable("from", this.from as Serializable?)
		}
		return result
	}

	override fun toString(): String =
		"ActionItemListFragmentToProductDetailFragment(productId=$productId, originFrom=$originFrom, idOrigin=$idOrigin, from=$from)"
}

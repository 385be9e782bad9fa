/*
 * Describes navigation from the notify-product destination to product detail, with a product id,
 * an origin type, an origin id and an optional analytics source. getArguments writes the two ints
 * directly and stores each object as a Parcelable or a Serializable according to its class.
 * equals, hashCode and toString cover all four values, so two actions match only when every
 * argument matches.
 */
package app.ui.notify

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin
import java.io.Serializable

class NotifyProductToProductDetailAction(
	productId: Int,
	originFrom: Origin.FromType,
	idOrigin: Int,
	from: Analytics.From?,
) : NavDirections {
	private val productId: Int = productId
	private val originFrom: Origin.FromType = originFrom
	private val idOrigin: Int = idOrigin
	private val from: Analytics.From? = from
	override fun getActionId(): Int = R.id.action_notifyProductFragment_to_productDetailFragment
	override fun getArguments(): Bundle {
		val result = Bundle()
		result.putInt("productId", this.productId)
		if (Parcelable::class.java.isAssignableFrom(Origin.FromType::class.java)) {
			// originFrom can't be null, so it is cast to a non-nullable type; from, below, may be
			// null and is cast as nullable.
			result.putParcelable("originFrom", this.originFrom as Parcelable)
		} else if (Serializable::class.java.isAssignableFrom(Origin.FromType::class.java)) {
			result.putSerializable("originFrom", this.originFrom as Serializable)
		}
		result.putInt("idOrigin", this.idOrigin)
		if (Parcelable::class.java.isAssignableFrom(Analytics.From::class.java)) {
			result.putParcelable("from", this.from as Parcelable?)
		} else if (Serializable::class.java.isAssignableFrom(Analytics.From::class.java)) {
			result.putSerializable("from", this.from as Serializable?)
		}
		return result
	}
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is NotifyProductToProductDetailAction) return false
		if (this.productId != other.productId) return false
		if (this.originFrom != other.originFrom) return false
		if (this.idOrigin != other.idOrigin) return false
		if (this.from != other.from) return false
		return true
	}
	/**
	 * Example: productId 3, idOrigin 7 and no from give ((3·31 + h)·31 + 7)·31, where h is the
	 * hash of originFrom.
	 */
	override fun hashCode(): Int {
		var result = productId
		result = 31 * result + originFrom.hashCode()
		result = 31 * result + idOrigin
		result = 31 * result + (from?.hashCode() ?: 0)
		return result
	}
	override fun toString(): String = "ActionNotifyProductFragmentToProductDetailFragment(productId=$productId, originFrom=$originFrom, idOrigin=$idOrigin, from=$from)"
}

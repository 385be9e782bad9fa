/*
 * Packages the product id, origin type, origin id and optional analytics source for the navigation
 * action from the collection screen to product detail, each under a key equal to its property
 * name.
 */
package app.navigation.collection

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin
import java.io.Serializable

data class ActionCollectionFragmentToProductDetailFragment(
  val productId: Int,
  val originFrom: Origin.FromType,
  val idOrigin: Int,
  val from: Analytics.From? = null,
) : NavDirections {
  override fun getActionId(): Int = R.id.action_collectionFragment_to_productDetailFragment

  override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("productId", this.productId)
      // Each object is stored by the first interface its declared class implements; when the class
      // has neither, the key is skipped with no error.
      if (Parcelable::class.java.isAssignableFrom(Origin.FromType::class.java)) {
        result.putParcelable("originFrom", this.originFrom as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Origin.FromType::class.java)) {
        result.putSerializable("originFrom", this.originFrom as Serializable?)
      }
      result.putInt("idOrigin", this.idOrigin)
      if (Parcelable::class.java.isAssignableFrom(Analytics.From::class.java)) {
        // A null from still adds the from key, holding null.
        result.putParcelable("from", this.from as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Analytics.From::class.java)) {
        result.putSerializable("from", this.from as Serializable?)
      }
      return result
    }
}

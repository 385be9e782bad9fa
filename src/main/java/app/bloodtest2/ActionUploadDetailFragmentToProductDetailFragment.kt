/*
 * Writes a product id, an Origin.FromType value, an origin id and an optional Analytics.From into
 * the Bundle for navigating from the upload detail screen to the product detail screen.
 */
package app.bloodtest2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin
import java.io.Serializable

data class ActionUploadDetailFragmentToProductDetailFragment(
  val productId: Int,
  val originFrom: Origin.FromType,
  val idOrigin: Int,
  val from: Analytics.From?
) : NavDirections {
  override fun getActionId(): Int = R.id.action_UploadDetailFragment_to_productDetailFragment

  override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("productId", this.productId)
      // Each object argument is written through whichever of Parcelable or Serializable its class
      // implements, with Parcelable taking precedence. If neither applies, that key is skipped
      // rather than failing. productId and idOrigin go in as plain ints.
      if (Parcelable::class.java.isAssignableFrom(Origin.FromType::class.java)) {
        result.putParcelable("originFrom", this.originFrom as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Origin.FromType::class.java)) {
        result.putSerializable("originFrom", this.originFrom as Serializable)
      }
      result.putInt("idOrigin", this.idOrigin)
      if (Parcelable::class.java.isAssignableFrom(Analytics.From::class.java)) {
        // from is nullable, so the nullable cast keeps null and the bundle gets a null entry under
        // "from".
        result.putParcelable("from", this.from as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Analytics.From::class.java)) {
        result.putSerializable("from", this.from as Serializable?)
      }
      return result
    }
}

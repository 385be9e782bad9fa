/*
 * Packages the arguments for the navigation action from the blood test step-two screen to the
 * in-app bank screen into a Bundle. getActionId returns the action's resource id, and getArguments
 * writes every property under a key equal to its name, so the pair is what a NavController uses
 * when it navigates.
 */
package app.navigation.bloodtest

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.core.entity.PaymentMethod
import com.lanrevan.provin.data.analytics.Analytics
import java.io.Serializable

data class ActionStepTwoBloodTestFragmentToOpenBankInAppFragment(
  val url: String,
  val orderId: Int,
  val couponCode: String?,
  val paymentMethod: PaymentMethod,
  val from: Analytics.From.Checkout,
  val fromOrderDetail: Boolean = false,
  val fromProduct: Boolean = false,
) : NavDirections {
  override fun getActionId(): Int = R.id.action_stepTwoBloodTestFragment_to_openBankInAppFragment

  override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("url", this.url)
      result.putInt("orderId", this.orderId)
      result.putBoolean("fromOrderDetail", this.fromOrderDetail)
      result.putBoolean("fromProduct", this.fromProduct)
      // A null couponCode still adds the key, holding a null value.
      result.putString("couponCode", this.couponCode)
      // The type checks are made on the class, not the instance, so the same branch runs on every
      // call; a type that is neither Parcelable nor Serializable makes every call throw.
      if (Parcelable::class.java.isAssignableFrom(PaymentMethod::class.java)) {
        result.putParcelable("paymentMethod", this.paymentMethod as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(PaymentMethod::class.java)) {
        result.putSerializable("paymentMethod", this.paymentMethod as Serializable)
      } else {
        throw UnsupportedOperationException(PaymentMethod::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      if (Parcelable::class.java.isAssignableFrom(Analytics.From::class.java)) {
        result.putParcelable("from", this.from as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Analytics.From::class.java)) {
        result.putSerializable("from", this.from as Serializable)
      } else {
        throw UnsupportedOperationException(Analytics.From::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
}

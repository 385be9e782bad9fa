/*
 * Packages the order id, payment method and success flag for the navigation action from the blood
 * test step-two screen to step three, writing each under its own property name.
 */
package app.navigation.bloodtest

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanrevan.provin.R

data class ActionStepTwoBloodTestFragmentToStepThreeBloodTestFragment(
  val orderId: String,
  val paymentMethod: String,
  val isSuccess: Boolean,
) : NavDirections {
  override fun getActionId(): Int = R.id.action_stepTwoBloodTestFragment_to_stepThreeBloodTestFragment

  override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("orderId", this.orderId)
      result.putString("paymentMethod", this.paymentMethod)
      result.putBoolean("isSuccess", this.isSuccess)
      return result
    }
}

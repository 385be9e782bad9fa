/*
 * Navigation action from the open-bank in-app screen to the blood-test step three screen, carrying
 * order id, payment method and success flag as Bundle arguments.
 */
package openbank

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanrevan.provin.R

data class ActionOpenBankInAppFragmentToStepThreeBloodTestFragment(
    val orderId: String,
    val paymentMethod: String,
    val isSuccess: Boolean
) : NavDirections {
    override fun getActionId(): Int = R.id.action_openBankInAppFragment_to_stepThreeBloodTestFragment

    override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("orderId", this.orderId)
            result.putString("paymentMethod", this.paymentMethod)
            result.putBoolean("isSuccess", this.isSuccess)
            return result
        }
}

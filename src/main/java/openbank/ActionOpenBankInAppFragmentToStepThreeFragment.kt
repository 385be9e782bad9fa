/*
 * Navigation action to step three carrying order id, payment method and product ids; as an
 * IntArray, productIds is compared by reference in the generated equals and hashCode.
 */
package openbank

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanrevan.provin.R

data class ActionOpenBankInAppFragmentToStepThreeFragment(
    val orderId: String,
    val paymentMethod: String,
    val productIds: IntArray
) : NavDirections {
    override fun getActionId(): Int =
        R.id.action_openBankInAppFragment_to_stepThreeFragment

    override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("orderId", this.orderId)
            result.putString("paymentMethod", this.paymentMethod)
            result.putIntArray("productIds", this.productIds)
            return result
        }
}

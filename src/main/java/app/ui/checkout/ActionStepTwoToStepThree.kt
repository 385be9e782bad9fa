/*
 * Navigation action from the second checkout step to the third, passing the order id and payment
 * method as strings and the product ids as an int array.
 */
package app.ui.checkout

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanrevan.provin.R

data class ActionStepTwoToStepThree(
    val orderId: String,
    val paymentMethod: String,
    val productIds: IntArray
) : NavDirections {
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("orderId", this.orderId)
        result.putString("paymentMethod", this.paymentMethod)
        result.putIntArray("productIds", this.productIds)
        return result
    }

    override fun getActionId(): Int = R.id.action_stepTwoFragment_to_stepThreeFragment

    /**
     * contentToString prints the array's elements, for example [3, 7], rather than the array's
     * identity.
     */
    override fun toString(): String =
        "ActionStepTwoFragmentToStepThreeFragment(orderId=" + orderId + ", paymentMethod=" + paymentMethod +
                ", productIds=" + productIds.contentToString() + ")"
}

/*
 * Navigation action from the second checkout step to order detail, carrying only the order id as
 * an Int under "orderId"; equality and hashing come from the data class.
 */
package app.ui.checkout

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanrevan.provin.R

data class ActionStepTwoToOrderDetail(
    val orderId: Int
) : NavDirections {
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("orderId", this.orderId)
        return result
    }

    override fun getActionId(): Int = R.id.action_stepTwoFragment_to_orderDetailFragment

    override fun toString(): String =
        "ActionStepTwoFragmentToOrderDetailFragment(orderId=" + orderId + ")"
}

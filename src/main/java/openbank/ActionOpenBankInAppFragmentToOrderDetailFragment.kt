/*
 * Navigation action from the open-bank in-app screen to order detail, passing the order id as an
 * Int under "orderId".
 */
package openbank

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanrevan.provin.R

data class ActionOpenBankInAppFragmentToOrderDetailFragment(
    val orderId: Int
) : NavDirections {
    override fun getActionId(): Int = R.id.action_openBankInAppFragment_to_orderDetailFragment

    override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("orderId", this.orderId)
            return result
        }
}

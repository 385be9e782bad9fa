/*
 * Describes navigation from the orders screen to order detail, carrying one required orderId.
 */
package presentation.navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanrevan.provin.R

data class ActionOrdersToOrderDetail(
  public val orderId: Int
) : NavDirections {
  public override fun getActionId(): Int = R.id.action_ordersFragment_to_orderDetailFragment

  public override fun getArguments(): Bundle {
    val result = Bundle()
    // Stored as an int under the key "orderId", which the destination must read with that key.
    result.putInt("orderId", this.orderId)
    return result
  }

  public override fun toString(): String = "ActionOrdersFragmentToOrderDetailFragment(orderId=$orderId)"
}

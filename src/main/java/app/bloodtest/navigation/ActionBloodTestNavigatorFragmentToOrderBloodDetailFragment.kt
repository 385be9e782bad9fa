/*
 * Describes the navigation action to the order blood detail screen. It passes one integer,
 * orderId, in a Bundle under the key "orderId", and gives value equality on that id.
 */
package app.bloodtest.navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanrevan.provin.R

class ActionBloodTestNavigatorFragmentToOrderBloodDetailFragment(
    val orderId: Int
) : NavDirections {
    override fun getActionId(): Int {
        return R.id.action_bloodTestNavigatorFragment_to_orderBloodDetailFragment
    }

    override fun getArguments(): Bundle {
        var result = Bundle()
        result.putInt("orderId", this.orderId)
        return result
    }

              override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || this::class != other::class) return false

            other as ActionBloodTestNavigatorFragmentToOrderBloodDetailFragment

            if (orderId != other.orderId) return false
                  
                   return true
        }

        override fun hashCode(): Int {
            // The id itself is the hash, so instances that compare equal by orderId always share a
            // hash code.
            return orderId
        }

        override fun toString(): String {
            return "ActionBloodTestNavigatorFragmentToOrderBloodDetailFragment(" +
                        "orderId=$orderId" +
                    ")"
        }
    }

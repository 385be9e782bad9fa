/*
 * Packs the chosen address and an optional shipping action into the navigation action that moves
 * checkout from step one to step two. They go into a Bundle under the keys "address" and
 * "shippingAction", and the destination must read them back under the same keys. Equality and
 * hashing cover both fields, so two actions with equal values are interchangeable.
 */
package app.checkout.step1

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.presentation.ui.screen.checkout.step1.sub.ChooseShippingDialog
import java.io.Serializable

class ActionStepOneToStepTwo(
    val address: Address,
    val shippingAction: ChooseShippingDialog.Action?
) : NavDirections {
    override fun getActionId(): Int = R.id.action_stepOneFragment_to_stepTwoFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The check runs on the declared class, not on the runtime value, so the put method is the
        // same on every call; Parcelable is tried before Serializable.
        if (Parcelable::class.java.isAssignableFrom(Address::class.java)) {
            result.putParcelable("address", address as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Address::class.java)) {
            result.putSerializable("address", address as Serializable)
        } else {
            throw UnsupportedOperationException(
                Address::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum."
            )
        }
        if (Parcelable::class.java.isAssignableFrom(ChooseShippingDialog.Action::class.java)) {
            // A null shippingAction is still written under its key, as a null entry.
            result.putParcelable("shippingAction", shippingAction as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ChooseShippingDialog.Action::class.java)) {
            result.putSerializable("shippingAction", shippingAction as Serializable?)
        } else {
            throw UnsupportedOperationException(ChooseShippingDialog.Action::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    override fun hashCode(): Int {
        var result = address.hashCode()
        // The usual 31-multiplier combine, where a null action adds 0; for example, address hash 7
        // with no action gives 31 * 7 = 217.
        result = 31 * result + (shippingAction?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionStepOneToStepTwo) return false
        if (address != other.address) return false
        if (shippingAction != other.shippingAction) return false
        return true
    }

    override fun toString(): String {
        return "ActionStepOneFragmentToStepTwoFragment(address=$address, shippingAction=$shippingAction)"
    }
}

/*
 * Navigation directions for the step-one to step-two blood test move. They carry an optional
 * Address in the arguments bundle under the key "address".
 */
package app.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.core.entity.Address
import java.io.Serializable

/**
 * Action for StepOneBloodTestFragment to StepTwoBloodTestFragment.
 */
data class ActionToStepTwoBloodTest(
    val address: Address?
) : NavDirections {
    override fun getActionId() = R.id.action_stepOneBloodTestFragment_to_stepTwoBloodTestFragment

    override fun getArguments(): Bundle {
            val result = Bundle()
            // The branch depends on the Address class, not the value, so a null address is still
            // stored under the key. If the class were neither Parcelable nor Serializable, every
            // call would throw.
            if (Parcelable::class.java.isAssignableFrom(Address::class.java)) {
                result.putParcelable("address", this.address)
            } else if (Serializable::class.java.isAssignableFrom(Address::class.java)) {
                result.putSerializable("address", this.address as Serializable?)
            } else {
                throw UnsupportedOperationException(Address::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }

    override fun toString(): String =
        "ActionStepOneBloodTestFragmentToStepTwoBloodTestFragment(address=" + address + ")"
}

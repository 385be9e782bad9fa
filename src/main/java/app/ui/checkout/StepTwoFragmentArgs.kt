/*
 * Rebuilds the second checkout step's arguments from a Bundle. fromBundle reads "address" and then
 * "shippingAction", and both keys must be present. The address must also be non-null, while the
 * shipping action may be stored as null. A missing key or a null address ends in
 * IllegalArgumentException before any args object is built.
 */
package app.ui.checkout

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.presentation.ui.screen.checkout.step1.sub.ChooseShippingDialog
import java.io.Serializable

data class StepTwoFragmentArgs(
    val address: Address,
    val shippingAction: ChooseShippingDialog.Action?,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): StepTwoFragmentArgs {
            // The class loader is set first so that Parcelable values of app classes can be
            // unmarshalled when get is called below.
            bundle.setClassLoader(StepTwoFragmentArgs::class.java.classLoader)
            val __address : Address?
            if (bundle.containsKey("address")) {
                if (Parcelable::class.java.isAssignableFrom(Address::class.java) || Serializable::class.java.isAssignableFrom(Address::class.java)) {
                    // A value of another type under this key fails the cast with
                    // ClassCastException. A stored null passes the cast and is rejected by the
                    // check after this block.
                    __address = bundle.get("address") as Address?
                } else {
                    throw UnsupportedOperationException(Address::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"address\" is missing and does not have an android:defaultValue")
            }
            if (__address == null) {
                throw IllegalArgumentException("Argument \"address\" is marked as non-null but was passed a null value.")
            }
            val __shippingAction : ChooseShippingDialog.Action?
            if (bundle.containsKey("shippingAction")) {
                if (Parcelable::class.java.isAssignableFrom(ChooseShippingDialog.Action::class.java) || Serializable::class.java.isAssignableFrom(ChooseShippingDialog.Action::class.java)) {
                    // Unlike the address, a null here is kept and passed to the constructor as is.
                    __shippingAction = bundle.get("shippingAction") as ChooseShippingDialog.Action?
                } else {
                    throw UnsupportedOperationException(ChooseShippingDialog.Action::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"shippingAction\" is missing and does not have an android:defaultValue")
            }
            return StepTwoFragmentArgs(__address, __shippingAction)
        }
    }
}

/*
 * Rebuilds the blood test step-two screen's arguments from a Bundle, where the address key is
 * required but may hold null.
 */
package app.navigation.bloodtest

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lanrevan.provin.core.entity.Address
import java.io.Serializable

data class StepTwoBloodTestFragmentArgs(
  val address: Address?,
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): StepTwoBloodTestFragmentArgs {
      // Sets the app's class loader so that a Parcelable Address can be unmarshalled when it is
      // read below.
      bundle.setClassLoader(StepTwoBloodTestFragmentArgs::class.java.classLoader)
      val __address : Address?
      if (bundle.containsKey("address")) {
        if (Parcelable::class.java.isAssignableFrom(Address::class.java) ||
            Serializable::class.java.isAssignableFrom(Address::class.java)) {
          __address = bundle.get("address") as Address?
        } else {
          throw UnsupportedOperationException(Address::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        // A missing key is an error even though address is nullable, while a present key holding
        // null yields a null address.
        throw IllegalArgumentException("Required argument \"address\" is missing and does not have an android:defaultValue")
      }
      return StepTwoBloodTestFragmentArgs(__address)
    }
  }
}

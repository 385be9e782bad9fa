/*
 * Reads the three arguments of the step-three blood test screen back out of a Bundle, failing fast
 * with IllegalArgumentException when any is missing or a string is null.
 */
package app.checkout

import android.os.Bundle
import androidx.navigation.NavArgs

data class StepThreeBloodTestFragmentArgs(
    val orderId: String,
    val paymentMethod: String,
    val isSuccess: Boolean,
) : NavArgs {
    @Suppress("CanBeVal", "LocalVariableName", "RemoveRedundantQualifierName")
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): StepThreeBloodTestFragmentArgs {
            // Gives the Bundle this class's loader before any value is read.
            bundle.classLoader = StepThreeBloodTestFragmentArgs::class.java.classLoader
            val __orderId : String
            // containsKey separates a missing key from one stored as null: both throw, but with
            // different messages.
            if (bundle.containsKey("orderId")) {
                __orderId = bundle.getString("orderId")
                    ?: throw IllegalArgumentException("Argument \"orderId\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"orderId\" is missing and does not have an android:defaultValue")
            }
            val __paymentMethod : String
            if (bundle.containsKey("paymentMethod")) {
                __paymentMethod = bundle.getString("paymentMethod")
                    ?: throw IllegalArgumentException("Argument \"paymentMethod\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"paymentMethod\" is missing and does not have an android:defaultValue")
            }
            val __isSuccess : Boolean
            if (bundle.containsKey("isSuccess")) {
                // The key check is what makes isSuccess required, since getBoolean alone would
                // return false for a missing key.
                __isSuccess = bundle.getBoolean("isSuccess")
            } else {
                throw IllegalArgumentException("Required argument \"isSuccess\" is missing and does not have an android:defaultValue")
            }
            // Only reached when all three values were read, so the result never holds a null or
            // defaulted field.
            return StepThreeBloodTestFragmentArgs(
                orderId = __orderId, paymentMethod = __paymentMethod, isSuccess = __isSuccess)
        }
    }
}

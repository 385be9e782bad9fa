/*
 * Rebuilds a blood detail screen's navigation arguments from a Bundle: bloodId is required,
 * navigateFromHome defaults to false and from defaults to null, so a bundle holding only bloodId=5
 * yields (5, false, null).
 */
package app.layout

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lanrevan.provin.data.analytics.Analytics
import java.io.Serializable

data class BloodDetailFragmentArgs(
        val bloodId: Int,
        val navigateFromHome: Boolean = false,
        val from: Analytics.From? = null
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BloodDetailFragmentArgs {
            // Sets the class loader so a stored Parcelable or Serializable From value can be read
            // back.
            bundle.classLoader = BloodDetailFragmentArgs::class.java.classLoader
            val __bloodId : Int
            if (bundle.containsKey("bloodId")) {
                __bloodId = bundle.getInt("bloodId")
            } else {
                // Without a bloodId there is no default, so reading fails with
                // IllegalArgumentException.
                throw IllegalArgumentException("Required argument \"bloodId\" is missing and does not have an android:defaultValue")
            }
            val __navigateFromHome : Boolean
            if (bundle.containsKey("navigateFromHome")) {
                __navigateFromHome = bundle.getBoolean("navigateFromHome")
            } else {
                __navigateFromHome = false
            }
            val __from : Analytics.From?
            if (bundle.containsKey("from")) {
                // Checks the declared type, not the stored value; a present key with a null value
                // still yields null from the cast.
                if (Parcelable::class.java.isAssignableFrom(Analytics.From::class.java) ||
                        Serializable::class.java.isAssignableFrom(Analytics.From::class.java)) {
                    __from = bundle.get("from") as Analytics.From?
                } else {
                    throw UnsupportedOperationException(Analytics.From::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __from = null
            }
            return BloodDetailFragmentArgs(__bloodId, __navigateFromHome, __from)
        }
    }
}

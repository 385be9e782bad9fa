/*
 * Holds the boolean argument isResultTab for the blood test navigator fragment. It reads the value
 * from a Bundle through fromBundle and compares instances by that flag.
 */
package app.bloodtest.navigation

import android.os.Bundle
import androidx.navigation.NavArgs

class BloodTestNavigatorFragmentArgs(val isResultTab: Boolean) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BloodTestNavigatorFragmentArgs  {
                bundle.setClassLoader(BloodTestNavigatorFragmentArgs::class.java.classLoader)
                 val __isResultTab : Boolean
                // The key is checked first because Bundle.getBoolean returns false for a missing
                // key. Without the check, a missing argument would silently mean the upload tab
                // instead of failing.
                if (bundle.containsKey("isResultTab")) {
                    __isResultTab = bundle.getBoolean("isResultTab")
                } else {
                    throw IllegalArgumentException("Required argument \"isResultTab\" is missing and does not have an android:defaultValue")
                }
                return BloodTestNavigatorFragmentArgs(__isResultTab)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || this::class != other::class) return false

            other as BloodTestNavigatorFragmentArgs

            if (isResultTab != other.isResultTab) return false

            return true
        }

        override fun hashCode(): Int {
            // true hashes to 1 and false to 0.
            return if (isResultTab) 1 else 0
        }

        override fun toString(): String {
            return "BloodTestNavigatorFragmentArgs(" +
                    "isResultTab=$isResultTab" +
                    ")"
        }
    }

/*
 * Describes the navigation action to the upload detail screen. It carries one integer, put in the
 * Bundle under "id", and compares and hashes by that value alone.
 */
package app.bloodtest.navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanrevan.provin.R

class ActionBloodTestNavigatorFragmentToUploadDetailFragment(
    val id: Int
) : NavDirections {
    override fun getActionId(): Int {
        return R.id.action_bloodTestNavigatorFragment_to_uploadDetailFragment
    }

    override fun getArguments(): Bundle {
        var result = Bundle()
        result.putInt("id", this.id)
        return result
    }

              override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || this::class != other::class) return false

            other as ActionBloodTestNavigatorFragmentToUploadDetailFragment

            if (id != other.id) return false
                  
                   return true
        }

        override fun hashCode(): Int {
            // The hash is the id itself, which matches the equality check on id.
            return id
        }

        override fun toString(): String {
            return "ActionBloodTestNavigatorFragmentToUploadDetailFragment(" +
                        "id=$id" +
                    ")"
        }
    }

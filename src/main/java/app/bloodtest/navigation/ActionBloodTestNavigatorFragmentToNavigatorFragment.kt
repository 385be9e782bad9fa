/*
 * Describes a navigation action to the navigator fragment that carries an optional tab tag and
 * back stack. It packs them into a Bundle under the keys "selectTabTag" and "backStack". It also
 * gives value equality over both fields, so two instances with equal arguments compare equal and
 * hash alike.
 */
package app.bloodtest.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.component.TabBarView
import java.io.Serializable

class ActionBloodTestNavigatorFragmentToNavigatorFragment(
    val selectTabTag: String?,
    val backStack: TabBarView.BackStack?
) : NavDirections {
    override fun getActionId(): Int {
        return R.id.action_bloodTestNavigatorFragment_to_navigatorFragment
    }
    /**
     * The no-argument form leaves both arguments null, so the Bundle then holds a null tag and, at
     * most, a null back stack.
     */
    public constructor() : this(null, null)

    override fun getArguments(): Bundle {
        var result = Bundle()
        result.putString("selectTabTag", this.selectTabTag)
        // The back stack is stored as Parcelable or Serializable, depending on which interface
        // TabBarView.BackStack implements, with Parcelable checked first. If it implements
        // neither, the "backStack" key is never written.
        if (Parcelable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
            result.putParcelable("backStack", this.backStack as Parcelable?)
        } else if (java.io.Serializable::class.java
                .isAssignableFrom(TabBarView.BackStack::class.java)
        ) {
            result.putSerializable("backStack", this.backStack as Serializable?)
        }
        return result
    }

              override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || this::class != other::class) return false

            other as ActionBloodTestNavigatorFragmentToNavigatorFragment

            if (selectTabTag != other.selectTabTag) return false
                  if (backStack != other.backStack) return false
                  
                   return true
        }

        override fun hashCode(): Int {
            // The hash is 31 times the tag's hash plus the back stack's hash, with null counting
            // as 0, so two null fields hash to 0.
            var result = selectTabTag?.hashCode() ?: 0
              result = 31 * result + (backStack?.hashCode() ?: 0)
                        return result
        }

        override fun toString(): String {
            return "ActionBloodTestNavigatorFragmentToNavigatorFragment(" +
                        "selectTabTag=$selectTabTag" +
                        ", backStack=$backStack" +
                    ")"
        }
    }

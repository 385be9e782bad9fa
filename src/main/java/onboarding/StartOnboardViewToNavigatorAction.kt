/*
 * Navigation action from the onboarding start screen to the navigator screen, carrying an optional
 * tab tag and an optional back stack as bundle arguments. getArguments chooses the bundle put
 * method by checking at runtime whether BackStack is Parcelable or Serializable.
 */
package onboarding

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.component.TabBarView
import java.io.Serializable

data class StartOnboardViewToNavigatorAction(

    val selectTabTag: String? = null,

    val backStack: TabBarView.BackStack? = null
) : NavDirections {
    override fun getActionId() = R.id.action_startOnboardViewFragment_to_navigatorFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("selectTabTag", this.selectTabTag)
        // If BackStack is neither Parcelable nor Serializable, it is left out of the bundle; a
        // null backStack is stored as a null entry under its key.
        if (Parcelable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
            result.putParcelable("backStack", this.backStack as? Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
            result.putSerializable("backStack", this.backStack as? Serializable)
        }
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StartOnboardViewToNavigatorAction) return false

        if (selectTabTag != other.selectTabTag) return false
        if (backStack != other.backStack) return false

        return true
    }

    override fun hashCode(): Int {
        // This combines the fields with a multiplier of 31, counting each null field as 0, so
        // equal actions give equal hashes.
        var result = selectTabTag?.hashCode() ?: 0
        result = 31 * result + (backStack?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ActionStartOnboardViewFragmentToNavigatorFragment(selectTabTag=$selectTabTag, backStack=$backStack)"
    }
}

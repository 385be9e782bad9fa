/*
 * Navigation directions for the onboarding-to-main action, carrying an optional tab tag and back
 * stack. `getArguments` packs both into a Bundle, and `equals`/`hashCode` compare both fields.
 */
package app.onboarding

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.component.TabBarView
import java.io.Serializable

class ActionOnBoardingFragmentToNavigationMain(
    val selectTabTag: String? = null,
    val backStack: TabBarView.BackStack? = null,
) : NavDirections {

    override fun getArguments(): Bundle {
        val result = Bundle()
        // A null tag is still written under its key, with a null value.
        result.putString("selectTabTag", this.selectTabTag)
        // The back stack is stored as Parcelable if `BackStack` implements it, otherwise as
        // Serializable. If it implements neither, the key is left out.
        if (Parcelable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
            result.putParcelable("backStack", this.backStack as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
            result.putSerializable("backStack", this.backStack as Serializable?)
        }
        return result
    }

    override fun getActionId(): Int = R.id.action_onBoardingFragment_to_navigation_main

    override fun toString(): String = "ActionOnBoardingFragmentToNavigationMain(selectTabTag=${selectTabTag}, backStack=${backStack})"

    override fun hashCode(): Int {
        // Two null fields give 0; tag hash h with a null back stack gives 31*h.
        var result = selectTabTag?.hashCode() ?: 0
        result = 31 * result + (backStack?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionOnBoardingFragmentToNavigationMain) return false

        if (selectTabTag != other.selectTabTag) return false
        if (backStack != other.backStack) return false
        return true
    }
}

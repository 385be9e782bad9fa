/*
 * Describes navigation from the orders screen to the navigator screen, with an optional tab tag
 * and an optional back stack. getArguments packs both into a Bundle under the keys "selectTabTag"
 * and "backStack".
 */
package presentation.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.component.TabBarView
import java.io.Serializable

data class ActionOrdersToNavigator(
    public val selectTabTag: String? = null,

    public val backStack: TabBarView.BackStack? = null
) : NavDirections {
    public override fun getActionId(): Int = R.id.action_ordersFragment_to_navigatorFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // A null tag is still stored under its key, as a null string.
        result.putString("selectTabTag", this.selectTabTag)
        // Checks the BackStack class at runtime to choose between Parcelable and Serializable
        // storage. If it is neither, "backStack" is left out of the bundle.
        if (Parcelable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
            result.putParcelable("backStack", this.backStack as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
            result.putSerializable("backStack", this.backStack as Serializable?)
        }

        return result
    }

    public override fun toString(): String =
            "ActionOrdersFragmentToNavigatorFragment(selectTabTag=$selectTabTag, backStack=$backStack)"
}

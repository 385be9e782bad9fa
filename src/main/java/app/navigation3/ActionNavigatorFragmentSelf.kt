/*
 * Builds the navigation action that reopens the navigator screen on itself. It packs an optional
 * tab tag and tab back stack into the argument bundle, and NavigatorFragmentArgs.fromBundle reads
 * them back under the same keys.
 */
package app.navigation3

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.component.TabBarView
import java.io.Serializable

data class ActionNavigatorFragmentSelf(
    val selectTabTag: String? = null,
    val backStack: TabBarView.BackStack? = null
) : NavDirections {
    override fun getActionId(): Int = R.id.action_navigatorFragment_self

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("selectTabTag", this.selectTabTag)
        // The back stack is stored as Parcelable or as Serializable, depending on which interface
        // its class implements, with Parcelable checked first.
        if (Parcelable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
            result.putParcelable("backStack", this.backStack as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
            result.putSerializable("backStack", this.backStack as Serializable?)
        }
        return result
    }
}

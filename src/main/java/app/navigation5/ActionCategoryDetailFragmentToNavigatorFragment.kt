/*
 * Navigation action from category detail to the navigator screen. It packs an optional tab tag and
 * an optional back stack into a fresh Bundle on every getArguments call.
 */
package app.navigation5

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.component.TabBarView
import java.io.Serializable

data class ActionCategoryDetailFragmentToNavigatorFragment(
    val selectTabTag: String? = null,
    val backStack: TabBarView.BackStack? = null,
) : NavDirections {
    override fun getActionId(): Int = R.id.action_categoryDetailFragment_to_navigatorFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("selectTabTag", this.selectTabTag)
        // Picks how to store backStack by checking at run time whether its class is Parcelable or
        // else Serializable. If it is neither, the key is left out entirely. A null backStack is
        // still written under the key.
        if (Parcelable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
            result.putParcelable("backStack", this.backStack as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
            result.putSerializable("backStack", this.backStack as Serializable?)
        }
        return result
    }
}

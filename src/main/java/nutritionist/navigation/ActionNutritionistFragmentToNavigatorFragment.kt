/*
 * Describes the navigation action from the nutritionist screen to the navigator screen, putting an
 * optional tab tag and an optional back stack into the argument Bundle that the destination reads.
 */
package nutritionist.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.component.TabBarView
import java.io.Serializable

data class ActionNutritionistFragmentToNavigatorFragment(
    val selectTabTag: String? = null,
    val backStack: TabBarView.BackStack? = null
) : NavDirections {
    override fun getActionId(): Int {
        return R.id.action_nutritionistFragment_to_navigatorFragment
    }

    override fun getArguments(): Bundle {
        return Bundle().apply {
            putString("selectTabTag", selectTabTag)
            // This run-time type check picks the Bundle put method; if BackStack were neither
            // Parcelable nor Serializable, no "backStack" entry would be written at all.
            if (Parcelable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
                putParcelable("backStack", backStack as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
                putSerializable("backStack", backStack as Serializable?)
            }
        }
    }
}

/*
 * Navigation action from the step-three blood test screen to the navigator screen, carrying an
 * optional tab tag and back stack as Bundle arguments.
 */
package app.checkout

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.component.TabBarView
import java.io.Serializable

data class ActionStepThreeBloodTestFragmentToNavigatorFragment(
    val selectTabTag: String? = null,
    val backStack: TabBarView.BackStack? = null,
) : NavDirections {
    override fun getActionId() = R.id.action_stepThreeBloodTestFragment_to_navigatorFragment
    override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("selectTabTag", this.selectTabTag)
            // The branch depends on BackStack's declared type, not on the value, so a null
            // backStack is still stored under its key; if the type is neither Parcelable nor
            // Serializable, no backStack key is written.
            @Suppress("CAST_NEVER_SUCCEEDS")
            if (Parcelable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
                result.putParcelable("backStack", this.backStack as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
                result.putSerializable("backStack", this.backStack as Serializable?)
            }
            return result
        }
}

/*
 * Describes the navigation action from the splash screen to the navigator, carrying an optional
 * tab tag and back stack.
 */
package splash

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.component.TabBarView

/** From the splash screen to the main tabs, optionally opening one tab. */
data class HomeDirections(
    val selectTabTag: String? = null,
    val backStack: TabBarView.BackStack? = null
) : NavDirections {
    override fun getActionId(): Int = R.id.action_splashScreenFragment_to_navigatorFragment

    override fun getArguments(): Bundle = Bundle().apply {
        // Both keys are always written, null included, and must match the argument names the
        // destination reads.
        putString("selectTabTag", selectTabTag)
        // The cast needs TabBarView.BackStack to be Parcelable; otherwise building the arguments
        // throws.
        putParcelable("backStack", backStack as Parcelable?)
    }
}

/*
 * Describes navigation from the order detail screen to the navigator screen. It packs an optional
 * tab tag and back stack into a Bundle under fixed keys.
 */
package app.navigation2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.component.TabBarView
import java.io.Serializable

data class ActionOrderDetailFragmentToNavigatorFragment(
    val selectTabTag: String? = null,
    val backStack: TabBarView.BackStack? = null
) : NavDirections {
    override fun getArguments(): Bundle = Bundle().apply {
        putString("selectTabTag", selectTabTag)
        // When BackStack is neither Parcelable nor Serializable, no backStack key is written at
        // all.
        if (Parcelable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
            putParcelable("backStack", backStack as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
            putSerializable("backStack", backStack as Serializable?)
        }
    }

    override fun getActionId(): Int = R.id.action_orderDetailFragment_to_navigatorFragment
}

/*
 * Reads the navigator screen's arguments back from a bundle, using the same keys that
 * ActionNavigatorFragmentSelf writes. A missing key yields null, which matches the property
 * defaults.
 */
package app.navigation3

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lanrevan.provin.presentation.component.TabBarView
import java.io.Serializable

data class NavigatorFragmentArgs(
    val selectTabTag: String? = null,
    val backStack: TabBarView.BackStack? = null
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NavigatorFragmentArgs {
            // Setting the bundle's class loader to this class's loader lets the bundle recreate
            // the stored back stack object when it is read.
            bundle.classLoader = NavigatorFragmentArgs::class.java.classLoader
            return NavigatorFragmentArgs(
                if (bundle.containsKey("selectTabTag")) bundle.getString("selectTabTag") else null,
                if (bundle.containsKey("backStack")) {
                    // A backStack entry that is present is read with an untyped get and a cast.
                    // The class check only confirms the type could have been stored, and throws
                    // when it could not.
                    if (Parcelable::class.java.isAssignableFrom(TabBarView.BackStack::class.java) ||
                        Serializable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)
                    )
                        bundle.get("backStack") as TabBarView.BackStack?
                    else
                        throw UnsupportedOperationException(
                            TabBarView.BackStack::class.java.name +
                                    " must implement Parcelable or Serializable or must be an Enum."
                        )
                } else null
            )
        }
    }
}

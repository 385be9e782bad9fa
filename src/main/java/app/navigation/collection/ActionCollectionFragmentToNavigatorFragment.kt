/*
 * Packages an optional tab tag and tab back stack for the navigation action from the collection
 * screen to the navigator screen.
 */
package app.navigation.collection

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.component.TabBarView
import java.io.Serializable

data class ActionCollectionFragmentToNavigatorFragment(
  val selectTabTag: String? = null,
  val backStack: TabBarView.BackStack? = null,
) : NavDirections {
  override fun getActionId(): Int = R.id.action_collectionFragment_to_navigatorFragment

  override fun getArguments(): Bundle {
      val result = Bundle()
      // Both keys are written on every call, holding null when the property is left at its
      // default.
      result.putString("selectTabTag", this.selectTabTag)
      // If BackStack is neither Parcelable nor Serializable, the backStack key is left out and no
      // exception is thrown.
      if (Parcelable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
        result.putParcelable("backStack", this.backStack as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
        result.putSerializable("backStack", this.backStack as Serializable?)
      }
      return result
    }
}

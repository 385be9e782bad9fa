/*
 * Builds the navigation to the navigator screen, optionally preselecting a tab by its tag and
 * carrying a back stack. Both arguments default to null.
 */
package app.bloodtest2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.component.TabBarView
import java.io.Serializable

data class ActionUploadDetailFragmentToNavigatorFragment(
  val selectTabTag: String? = null,
  val backStack: TabBarView.BackStack? = null
) : NavDirections {
  override fun getActionId(): Int = R.id.action_UploadDetailFragment_to_navigatorFragment

  override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("selectTabTag", this.selectTabTag)
      // A null backStack is still written through the matching branch, as a null entry under
      // "backStack", so the receiver finds the key present with no value.
      if (Parcelable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
        result.putParcelable("backStack", this.backStack as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
        result.putSerializable("backStack", this.backStack as Serializable?)
      }
      return result
    }
}

/*
 * Navigation directions from the finish-onboarding screen to the navigator screen, carrying an
 * optional tab tag and an optional tab back stack. getArguments packs both into a Bundle under
 * their field names, and equals and hashCode use the same two values.
 */
package nav.args

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R.id as IdResources
import com.lanrevan.provin.presentation.component.TabBarView
import java.io.Serializable

/**
 * Both arguments default to null, so OnboardToNavigatorArgs() is a valid direction with no tab
 * chosen.
 */
public class OnboardToNavigatorArgs(
  public val selectTabTag: String? = null,
  public val backStack: TabBarView.BackStack? = null
) : NavDirections {
  public override fun getArguments(): Bundle {
    val result = Bundle()
    result.putString("selectTabTag", this.selectTabTag)
    if (Parcelable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
      // The nullable cast lets a null backStack through; the key is then still written, holding
      // null.
      result.putParcelable("backStack", this.backStack as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
      result.putSerializable("backStack", this.backStack as Serializable?)
    }
    return result
  }

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is OnboardToNavigatorArgs) return false
    if (selectTabTag != other.selectTabTag) return false
    if (backStack != other.backStack) return false
    return true
  }

  public override fun getActionId(): Int = IdResources.action_finishOnboardViewFragment_to_navigatorFragment

  public override fun hashCode(): Int {
    var result = selectTabTag?.hashCode() ?: 0
    result = 31 * result + (backStack?.hashCode() ?: 0)
    return result
  }

  public override fun toString(): String {
    return "ActionFinishOnboardViewFragmentToNavigatorFragment(selectTabTag=${selectTabTag}, backStack=${backStack})"
  }
}

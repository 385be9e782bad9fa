/*
 * Navigation directions from the favorite list to the navigator screen, with two optional
 * arguments that both default to null. selectTabTag is stored as a string, which may be null, and
 * backStack is stored as a parcelable or serializable depending on which interface
 * TabBarView.BackStack implements.
 */
package app.nav.favorite

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.component.TabBarView
import java.io.Serializable

class ActionFavoriteListFragmentToNavigatorFragment(
  public val selectTabTag: String? = null,
  public val backStack: TabBarView.BackStack? = null
) : NavDirections {
  override fun getActionId(): Int = R.id.action_favoriteListFragment_to_navigatorFragment

  override fun getArguments(): Bundle {
    val result = Bundle()
    result.putString("selectTabTag", this.selectTabTag)
    // Unlike the required-argument case, if BackStack implements neither interface, backStack is
    // left out of the bundle and no exception is thrown.
    if (Parcelable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
      result.putParcelable("backStack", this.backStack as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
      result.putSerializable("backStack", this.backStack as Serializable?)
    }
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || this::class != other::class) return false

    other as ActionFavoriteListFragmentToNavigatorFragment

    if (selectTabTag != other.selectTabTag) return false
    if (backStack != other.backStack) return false

    return true
  }

  override fun hashCode(): Int {
    // Null fields count as 0 and are combined with the multiplier 31, which matches equals
    // comparing both fields.
    var result = selectTabTag?.hashCode() ?: 0
    result = 31 * result + (backStack?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "ActionFavoriteListFragmentToNavigatorFragment(selectTabTag=$selectTabTag, backStack=$backStack)"
  }
}

/*
 * Navigation directions for the action from the favorite list to the favorite item list, carrying
 * one required Favorite argument. getArguments picks the storage form by checking at runtime
 * whether Favorite implements Parcelable or Serializable, and throws UnsupportedOperationException
 * if it implements neither. Equality and hash depend only on favorite.
 */
package app.nav.favorite

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.core.entity.Favorite
import java.io.Serializable

class ActionFavoriteListFragmentToFavoriteItemListFragment(
  public val favorite: Favorite
) : NavDirections {
  override fun getActionId(): Int = R.id.action_favoriteListFragment_to_favoriteItemListFragment

  override fun getArguments(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a type implementing both interfaces is stored as a
    // parcelable. The destination must read it under the key "favorite".
    if (Parcelable::class.java.isAssignableFrom(Favorite::class.java)) {
      result.putParcelable("favorite", this.favorite as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Favorite::class.java)) {
      result.putSerializable("favorite", this.favorite as Serializable)
    } else {
      throw UnsupportedOperationException(Favorite::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || this::class != other::class) return false

    other as ActionFavoriteListFragmentToFavoriteItemListFragment

    if (favorite != other.favorite) return false

    return true
  }

  override fun hashCode(): Int {
    return favorite.hashCode()
  }

  override fun toString(): String {
    return "ActionFavoriteListFragmentToFavoriteItemListFragment(favorite=$favorite)"
  }
}

/*
 * Reads the favorite list screen's navigation arguments from a Bundle, with favoriteId defaulting
 * to -1 when the key is absent.
 */
package app.nav.favorite

import android.os.Bundle
import androidx.navigation.NavArgs

data class FavoriteListFragmentArgs(
  val favoriteId: Int = -1
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): FavoriteListFragmentArgs {
      bundle.classLoader = FavoriteListFragmentArgs::class.java.classLoader
      val __favoriteId : Int
      // getInt returns 0 for a missing key, so without this check an absent id would read as 0
      // instead of -1.
      if (bundle.containsKey("favoriteId")) {
        __favoriteId = bundle.getInt("favoriteId")
      } else {
        __favoriteId = -1
      }
      return FavoriteListFragmentArgs(__favoriteId)
    }
  }
}

/*
 * Rebuilds the collection screen's arguments from a Bundle, reading each key only if it is
 * present. imageUrl, color and title fall back to null, id is required and must be non-null, and
 * type falls back to ActionType.BRAND. For example, a bundle holding only id = "7" gives a null
 * image, color and title with type BRAND.
 */
package app.navigation.collection

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType
import java.io.Serializable

data class CollectionFragmentArgs(
  val imageUrl: String?,
  val color: String?,
  val title: String?,
  val id: String,
  val type: ActionType = ActionType.BRAND,
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CollectionFragmentArgs {
      // Sets the class loader so that a Parcelable ActionType can be unmarshalled.
      bundle.setClassLoader(CollectionFragmentArgs::class.java.classLoader)
      val __imageUrl : String?
      if (bundle.containsKey("imageUrl")) {
        __imageUrl = bundle.getString("imageUrl")
      } else {
        __imageUrl = null
      }
      val __color : String?
      if (bundle.containsKey("color")) {
        __color = bundle.getString("color")
      } else {
        __color = null
      }
      val __title : String?
      if (bundle.containsKey("title")) {
        __title = bundle.getString("title")
      } else {
        __title = null
      }
      val __id : String?
      if (bundle.containsKey("id")) {
        __id = bundle.getString("id")
        // A present id key holding null is rejected, so the nullable result of getString cannot
        // reach the non-null id property.
        if (__id == null) {
          throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
      }
      val __type : ActionType?
      if (bundle.containsKey("type")) {
        if (Parcelable::class.java.isAssignableFrom(ActionType::class.java) ||
            Serializable::class.java.isAssignableFrom(ActionType::class.java)) {
          __type = bundle.get("type") as ActionType?
        } else {
          throw UnsupportedOperationException(ActionType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A missing key falls back to BRAND, but a present type key holding null throws.
        if (__type == null) {
          throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
        }
      } else {
        __type = ActionType.BRAND
      }
      return CollectionFragmentArgs(__imageUrl, __color, __title, __id, __type)
    }
  }
}

/*
 * Reads the one required argument, favorite, back out of a navigation Bundle. A missing key, a
 * stored null or a type that is neither Parcelable nor Serializable each throws, so a successful
 * return always holds a non-null Favorite.
 */
package app.itemlist.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lanrevan.provin.core.entity.Favorite
import java.io.Serializable

data class ItemListFragmentArgs(
    val favorite: Favorite
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ItemListFragmentArgs {
            // Sets the app's class loader before reading, so the Bundle can unmarshal app types
            // such as Favorite.
            bundle.classLoader = ItemListFragmentArgs::class.java.classLoader
            val __favorite : Favorite
            if (bundle.containsKey("favorite")) {
                if (Parcelable::class.java.isAssignableFrom(Favorite::class.java) || Serializable::class.java.isAssignableFrom(Favorite::class.java)) {
                    // The key can be present with a null value; that case throws here rather than
                    // yielding a null favorite.
                    __favorite = bundle.get("favorite") as Favorite?
                        ?: throw IllegalArgumentException("Argument \"favorite\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException(Favorite::class.java.name.toString() + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"favorite\" is missing and does not have an android:defaultValue")
            }
            return ItemListFragmentArgs(__favorite)
        }
    }
}

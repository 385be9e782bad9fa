/*
 * Turns a navigation Bundle back into the category detail screen's typed arguments. It fails fast
 * on a missing id, and it treats the analytics source as optional.
 */
package app.navigation5

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lanrevan.provin.data.analytics.Analytics
import java.io.Serializable

/**
 * The category detail screen's arguments as ActionNavigatorFragmentToCategoryDetailFragment writes
 * them: categoryId (required) and the optional analytics source.
 */
data class CategoryDetailFragmentArgs(
    val categoryId: Int,
    val from: Analytics.From? = null
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CategoryDetailFragmentArgs {
            // The class loader is set before any get, so Parcelable or Serializable values of app
            // classes can be unpacked.
            bundle.classLoader = CategoryDetailFragmentArgs::class.java.classLoader
            // categoryId has no default, so a bundle without it is rejected rather than silently
            // read as 0.
            if (!bundle.containsKey("categoryId")) {
                throw IllegalArgumentException("Required argument \"categoryId\" is missing and does not have an android:defaultValue")
            }
            // from is read only when the key is present and its type can travel in a Bundle; in
            // every other case it stays null.
            val from = if (bundle.containsKey("from") && (Parcelable::class.java.isAssignableFrom(Analytics.From::class.java) ||
                    Serializable::class.java.isAssignableFrom(Analytics.From::class.java))) {
                bundle.get("from") as Analytics.From?
            } else null
            return CategoryDetailFragmentArgs(bundle.getInt("categoryId"), from)
        }
    }
}

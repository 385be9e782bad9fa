/*
 * Rebuilds the nutritionist screen's arguments from a navigation Bundle: image URL, title and name
 * are optional and become null when their key is absent, while id and type are required and
 * checked in that order.
 */
package nutritionist.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType
import java.io.Serializable

data class NutritionistFragmentArgs(
    val imageUrl: String?,
    val title: String?,
    val name: String?,
    val id: String,
    val type: ActionType
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NutritionistFragmentArgs {
            // Setting the class loader before any read lets the Bundle unpack ActionType and other
            // app classes stored in it.
            bundle.classLoader = NutritionistFragmentArgs::class.java.classLoader
            
            val imageUrl = if (bundle.containsKey("imageUrl")) bundle.getString("imageUrl") else null
            val title = if (bundle.containsKey("title")) bundle.getString("title") else null
            val name = if (bundle.containsKey("name")) bundle.getString("name") else null
            
            // A missing key and a key mapped to null both end in IllegalArgumentException, so a
            // caller must always put a non-null id.
            if (!bundle.containsKey("id")) {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            val id = bundle.getString("id")
                ?: throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
            
            if (!bundle.containsKey("type")) {
                throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
            }
            
            // The check depends only on the ActionType class, so it gives the same answer on every
            // call, and Kotlin enums pass it because they are Serializable. A value of some other
            // type under "type" fails the cast with ClassCastException, and a null value falls
            // through to the IllegalArgumentException below.
            val type = if (Parcelable::class.java.isAssignableFrom(ActionType::class.java) ||
                Serializable::class.java.isAssignableFrom(ActionType::class.java)) {
                bundle.get("type") as ActionType?
            } else {
                throw UnsupportedOperationException(
                    ActionType::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum."
                )
            } ?: throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
            
            return NutritionistFragmentArgs(imageUrl, title, name, id, type)
        }
    }
}

package app.navigation.action

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType

/**
 * Navigation action class for navigating to a collection detail page from the search screen.
 *
 * @property imageUrl Optional thumbnail image URL for the collection shown in the search results
 * @property color Optional color code associated with the collection
 * @property title Optional display title of the collection
 * @property id Required unique identifier of the collection to display
 * @property type Type of collection to display
 */
data class ActionSearchToCollection(
    val imageUrl: String?,
    val color: String?,
    val title: String?,
    val id: String,
    val type: ActionType
) : NavDirections {
    override fun getActionId(): Int = R.id.action_searchBottomSheetDialogFragment_to_collectionFragment

    @Suppress("CyclomaticComplexMethod")
    override fun getArguments(): Bundle {
            val result = Bundle()
            // Null strings are stored as null entries, so all four string keys are always present.
            result.putString("imageUrl", this.imageUrl)
            result.putString("color", this.color)
            result.putString("title", this.title)
            result.putString("id", this.id)
            // Decided by the declared ActionType class. Parcelable is tried before Serializable,
            // and if it is neither, "type" is left out of the bundle.
            if (Parcelable::class.java.isAssignableFrom(ActionType::class.java)) {
                // type is non-null, so this cast never sees null.
                result.putParcelable("type", this.type as Parcelable)
            } else if (java.io.Serializable::class.java.isAssignableFrom(ActionType::class.java)) {
                result.putSerializable("type", this.type as java.io.Serializable)
            }
            return result
        }

    override fun toString(): String =
        "ActionSearchBottomSheetDialogFragmentToCollectionFragment(imageUrl=$imageUrl, color=$color, title=$title, id=$id, type=$type)"
}

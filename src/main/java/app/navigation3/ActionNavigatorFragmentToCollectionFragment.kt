/*
 * Describes the move to a collection screen. It writes the optional image URL, color and title,
 * the required id and the action type into a bundle under keys that match the property names.
 */
package app.navigation3

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType
import java.io.Serializable

data class ActionNavigatorFragmentToCollectionFragment(
    val imageUrl: String?,
    val color: String?,
    val title: String?,
    val id: String,
    val type: ActionType
) : NavDirections {
    override fun getActionId(): Int = R.id.action_navigatorFragment_to_collectionFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("imageUrl", this.imageUrl)
        result.putString("color", this.color)
        result.putString("title", this.title)
        result.putString("id", this.id)
        // Because type is non-null, it is cast to the non-null interface type, and the class check
        // tries Parcelable before Serializable.
        if (Parcelable::class.java.isAssignableFrom(ActionType::class.java)) {
            result.putParcelable("type", this.type as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ActionType::class.java)) {
            result.putSerializable("type", this.type as Serializable)
        }
        return result
    }
}

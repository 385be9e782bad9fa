/*
 * Describes the move to the nutritionist screen, writing the image URL, title, name, id and action
 * type into the argument bundle. Building the bundle fails outright if the action type's class
 * cannot be stored in it.
 */
package app.navigation3

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType
import java.io.Serializable

data class ActionNavigatorFragmentToNutritionistFragment private constructor(
    val imageUrl: String?,
    val title: String?,
    val name: String?,
    val id: String,
    val type: ActionType
) : NavDirections {
    // The nutritionist screen is always opened with the NUTRITIONIST action type
    constructor(imageUrl: String?, title: String?, name: String?, id: String) :
            this(imageUrl, title, name, id, ActionType.NUTRITIONIST)

    override fun getActionId(): Int = R.id.action_navigatorFragment_to_nutritionistFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("imageUrl", this.imageUrl)
        result.putString("title", this.title)
        result.putString("name", this.name)
        result.putString("id", this.id)
        // The type goes in as Parcelable when its class implements that interface, and otherwise
        // as Serializable if it implements that one.
        if (Parcelable::class.java.isAssignableFrom(ActionType::class.java)) {
            result.putParcelable("type", this.type as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ActionType::class.java)) {
            result.putSerializable("type", this.type as Serializable)
        } else {
            // This is reached only when ActionType implements neither interface. The exception
            // ends getArguments here, so no bundle without a type entry is ever returned.
            throw UnsupportedOperationException(
                ActionType::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum."
            )
        }
        return result
    }
}

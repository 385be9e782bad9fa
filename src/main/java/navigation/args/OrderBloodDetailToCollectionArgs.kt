package navigation.args

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType
import java.io.Serializable

data class OrderBloodDetailToCollectionArgs(
    val imageUrl: String?,
    val color: String?,
    val title: String?,
    val id: String,
    val type: ActionType,
) : NavDirections {
    /**
     * The bundle keys below must match the argument names that the destination reads.
     */
    override fun getActionId(): Int = R.id.action_orderBloodDetailFragment_to_collectionFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("imageUrl", this.imageUrl)
        result.putString("color", this.color)
        result.putString("title", this.title)
        result.putString("id", this.id)
         // The type is chosen at runtime, and Parcelable wins over Serializable. A type that is
         // neither is silently left out of the bundle.
         if (Parcelable::class.java.isAssignableFrom(ActionType::class.java)) {
            result.putParcelable("type", this.type as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ActionType::class.java)) {
            result.putSerializable("type", this.type as Serializable)
         }
        return result
    }

    /**
     * The text uses the action's name, not this class's name.
     */
    override fun toString(): String =
        "ActionOrderBloodDetailFragmentToCollectionFragment(imageUrl=$imageUrl, color=$color, title=$title, id=$id, type=$type)"
}

/*
 * Packs the arguments for navigating from the upload detail screen to the collection screen into a
 * Bundle. The navigation controller reads the action id and getArguments together, and each
 * property is stored under a key matching its own name.
 */
package app.bloodtest2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType
import java.io.Serializable

data class ActionUploadDetailFragmentToCollectionFragment(
  val imageUrl: String?,
  val color: String?,
  val title: String?,
  val id: String,
  val type: ActionType
) : NavDirections {
  override fun getActionId(): Int = R.id.action_UploadDetailFragment_to_collectionFragment

  override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("imageUrl", this.imageUrl)
      result.putString("color", this.color)
      result.putString("title", this.title)
      result.putString("id", this.id)
      // Parcelable is tested first, so a type implementing both interfaces is stored as
      // Parcelable. An enum ActionType falls to the Serializable branch, and if neither check
      // matches, no "type" entry is written.
      if (Parcelable::class.java.isAssignableFrom(ActionType::class.java)) {
        result.putParcelable("type", this.type as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ActionType::class.java)) {
        result.putSerializable("type", this.type as Serializable)
      }
      return result
    }
}

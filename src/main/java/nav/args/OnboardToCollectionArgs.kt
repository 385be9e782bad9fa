/*
 * Navigation directions from the finish-onboarding screen to the collection screen. The
 * constructor values plus a fixed id are packed into a Bundle by getArguments, and the action
 * resource id tells the navigation controller which route to take. equals, hashCode and toString
 * all cover the same five values, so two instances with equal fields count as the same direction.
 */
package nav.args

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R.id as IdResources
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType
import java.io.Serializable

public class OnboardToCollectionArgs(
  public val imageUrl: String?,
  public val color: String?,
  public val title: String?,
  public val type: ActionType
) : NavDirections {
  /**
   * Not a constructor parameter, so every instance carries this same id. It still goes into the
   * Bundle and into equals and hashCode.
   */
  public val id: String = "quizsuggestion"

  public override fun getArguments(): Bundle {
    val result = Bundle()
    result.putString("imageUrl", this.imageUrl)
    result.putString("color", this.color)
    result.putString("title", this.title)
    result.putString("id", this.id)
    // Parcelable is tried before Serializable; if ActionType is neither, no "type" entry is
    // written at all.
    if (Parcelable::class.java.isAssignableFrom(ActionType::class.java)) {
      result.putParcelable("type", this.type as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(ActionType::class.java)) {
      result.putSerializable("type", this.type as Serializable)
    }
    return result
  }

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is OnboardToCollectionArgs) return false
    if (imageUrl != other.imageUrl) return false
    if (color != other.color) return false
    if (title != other.title) return false
    if (id != other.id) return false
    if (type != other.type) return false
    return true
  }

  public override fun getActionId(): Int = IdResources.action_finishOnboardViewFragment_to_collectionFragment

  public override fun hashCode(): Int {
    var result = imageUrl?.hashCode() ?: 0
    result = 31 * result + (color?.hashCode() ?: 0)
    result = 31 * result + (title?.hashCode() ?: 0)
    result = 31 * result + id.hashCode()
    result = 31 * result + type.hashCode()
    return result
  }

  public override fun toString(): String {
    return "ActionFinishOnboardViewFragmentToCollectionFragment(imageUrl=${imageUrl}, color=${color}, title=${title}, id=${id}, type=${type})"
  }
}

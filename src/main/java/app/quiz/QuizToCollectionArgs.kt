/*
 * Describes the navigation from the quiz screen to the collection screen as a NavDirections
 * object: an action id plus an argument bundle. The bundle carries the image URL, colour and
 * title, a fixed suggestion id, and the action type. equals, hashCode and toString all cover the
 * same five values.
 */
package app.quiz

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType
import java.io.Serializable
import app.hash.HashCodeHelper

class QuizToCollectionArgs(
    val imageUrl: String?,
    val color: String?,
    val title: String?,
    val type: ActionType
) : NavDirections {

    /**
     * Every instance holds this same literal, so the suggestionId check in equals never tells two
     * instances apart.
     */
    val suggestionId = "quizsuggestion"

    override fun getArguments(): Bundle {
        return Bundle().apply {
            putString("imageUrl", imageUrl)
            putString("color", color)
            putString("title", title)
            putString("id", suggestionId)

            // Whether ActionType implements Parcelable or Serializable is checked at runtime.
            // Parcelable is tried first, and if ActionType is neither, the bundle has no "type"
            // entry.
            if (Parcelable::class.java.isAssignableFrom(ActionType::class.java)) {
                putParcelable("type", type as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(ActionType::class.java)) {
                putSerializable("type", type as Serializable)
            }
        }
    }

    override fun getActionId(): Int = R.id.action_quizFragment_to_collectionFragment

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuizToCollectionArgs) return false
        if (imageUrl != other.imageUrl) return false
        if (color != other.color) return false
        if (title != other.title) return false
        if (suggestionId != other.suggestionId) return false
        if (type != other.type) return false
        return true
    }

    override fun hashCode(): Int {
        // Null strings count as 0. With all three null, result stays 0 through these steps before
        // HashCodeHelper.combine.
        var result = (imageUrl?.hashCode() ?: 0) * 31
        result = (result + (color?.hashCode() ?: 0)) * 31
        result = (result + (title?.hashCode() ?: 0)) * 31
        result = HashCodeHelper.combine(suggestionId, result, 31)
        // The type's hash is added last, outside the multiply chain.
        return type.hashCode() + result
    }

    override fun toString(): String {
        return "ActionQuizFragmentToCollectionFragment(imageUrl=$imageUrl, color=$color, title=$title, id=$suggestionId, type=$type)"
    }
}

package app.navigation.action

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.data.analytics.Analytics

/**
 * Navigation action class for visiting a category detail page from search results.
 *
 * @property categoryId The unique identifier of the category to show details for
 * @property from The search information that led to viewing this category (analytics tracking)
 */
data class ActionSearchToCategoryDetail(
    val categoryId: Int,
    val from: Analytics.From.Search?
) : NavDirections {
    override fun getActionId(): Int = R.id.action_searchBottomSheetDialogFragment_to_categoryDetailFragment

    @Suppress("CyclomaticComplexMethod")
    override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("categoryId", this.categoryId)
            // The check is on the declared type, not the runtime value. Parcelable wins if both
            // apply; if neither applies, "from" is left out of the bundle.
            if (Parcelable::class.java.isAssignableFrom(Analytics.From::class.java)) {
                // The nullable cast lets a null from through, so the key is present and holds
                // null.
                result.putParcelable("from", this.from as Parcelable?)
            } else if (java.io.Serializable::class.java.isAssignableFrom(Analytics.From::class.java)) {
                result.putSerializable("from", this.from as java.io.Serializable?)
            }
            return result
        }

    override fun toString(): String =
        "ActionSearchBottomSheetDialogFragmentToCategoryDetailFragment(categoryId=$categoryId, from=$from)"
}

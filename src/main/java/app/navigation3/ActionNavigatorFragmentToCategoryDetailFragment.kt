/*
 * Describes the move to a category detail screen, passing the category id and an optional
 * analytics source in the argument bundle.
 */
package app.navigation3

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.data.analytics.Analytics
import java.io.Serializable

data class ActionNavigatorFragmentToCategoryDetailFragment(
    val categoryId: Int,
    val from: Analytics.From?
) : NavDirections {
    override fun getActionId(): Int = R.id.action_navigatorFragment_to_categoryDetailFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("categoryId", this.categoryId)
        // A null from is still written under the from key, through whichever Parcelable or
        // Serializable put the class check selects.
        if (Parcelable::class.java.isAssignableFrom(Analytics.From::class.java)) {
            result.putParcelable("from", this.from as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Analytics.From::class.java)) {
            result.putSerializable("from", this.from as Serializable?)
        }
        return result
    }
}

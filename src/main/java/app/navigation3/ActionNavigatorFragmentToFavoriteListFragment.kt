/*
 * Describes the move to the favorite list screen with a single integer favoriteId argument, which
 * is -1 when the caller passes no value.
 */
package app.navigation3

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanrevan.provin.R

data class ActionNavigatorFragmentToFavoriteListFragment(
    val favoriteId: Int = -1
) : NavDirections {
    override fun getActionId(): Int = R.id.action_navigatorFragment_to_favoriteListFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("favoriteId", this.favoriteId)
        return result
    }
}

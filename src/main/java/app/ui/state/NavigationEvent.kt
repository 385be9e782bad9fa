/*
 * Navigation requests: go to directions, go back to a destination (by default the navigator
 * fragment), or go up.
 */
package app.ui.state

import androidx.navigation.NavDirections
import com.lanrevan.provin.R

sealed class NavigationEvent {
    data class To(val directions: NavDirections) : NavigationEvent()
    data class BackTo(val destinationId: Int = R.id.navigatorFragment) : NavigationEvent()
    object NavigateUp : NavigationEvent()
}

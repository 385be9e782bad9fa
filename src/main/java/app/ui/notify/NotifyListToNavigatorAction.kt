/*
 * Describes navigation from the notify-list destination to the navigator destination, with an
 * optional tab tag and back stack. getArguments puts the tag under "selectTabTag" and stores the
 * back stack as a Parcelable or a Serializable, depending on which one its class implements.
 * equals, hashCode and toString use both values, so actions with equal arguments count as the
 * same.
 */
package app.ui.notify

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.component.TabBarView
import java.io.Serializable

class NotifyListToNavigatorAction(
	selectTabTag: String? = null,
	backStack: TabBarView.BackStack? = null,
) : NavDirections {
	private val selectTabTag: String? = selectTabTag
	private val backStack: TabBarView.BackStack? = backStack
	override fun getActionId(): Int = R.id.action_notifyListFragment_to_navigatorFragment
	override fun getArguments(): Bundle {
		val result = Bundle()
		result.putString("selectTabTag", this.selectTabTag)
		// Parcelable is checked first; if BackStack implements neither interface, no "backStack"
		// entry is written.
		if (Parcelable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
			result.putParcelable("backStack", this.backStack as Parcelable?)
		} else if (Serializable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
			result.putSerializable("backStack", this.backStack as Serializable?)
		}
		return result
	}
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is NotifyListToNavigatorAction) return false
		if (this.selectTabTag != other.selectTabTag) return false
		if (this.backStack != other.backStack) return false
		return true
	}
	override fun hashCode(): Int {
		// Null values count as 0, so an action with both values null hashes to 0, and one with tag
		// hash h and no back stack hashes to 31·h.
		var result = selectTabTag?.hashCode() ?: 0
		result = 31 * result + (backStack?.hashCode() ?: 0)
		return result
	}
	override fun toString(): String = "ActionNotifyListFragmentToNavigatorFragment(selectTabTag=$selectTabTag, backStack=$backStack)"
}

/*
 * Navigation action from the item list to the navigator screen, carrying an optional tab tag and
 * back stack under the keys "selectTabTag" and "backStack". Both default to null, and null values
 * are still written to the Bundle.
 */
package app.itemlist.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.component.TabBarView
import java.io.Serializable

data class  ActionItemListToNavigator(
	val selectTabTag: String? = null,
	val backStack: TabBarView.BackStack? = null
) :NavDirections {
	override fun getActionId(): Int = R.id.action_itemListFragment_to_navigatorFragment

	override fun getArguments(): Bundle {
		val result = Bundle()
		result.putString("selectTabTag", this.selectTabTag)
		// If BackStack is neither Parcelable nor Serializable, neither branch runs and the key is
		// left out of the Bundle.
		if (Parcelable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
			result.putParcelable("backStack", this.backStack as Parcelable?)
		} else if (Serializable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
			result.putSerializable("backStack", this.backStack as Serializable?)
		}
		return result
	}

	override fun toString(): String =
		"ActionItemListFragmentToNavigatorFragment(selectTabTag=$selectTabTag, backStack=$backStack)"
}

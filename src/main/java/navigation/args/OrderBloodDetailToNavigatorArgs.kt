package navigation.args

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.component.TabBarView
import java.io.Serializable

data class OrderBloodDetailToNavigatorArgs(
    val selectTabTag: String? = null,
    val backStack: TabBarView.BackStack? = null
) : NavDirections {
    override fun getActionId(): Int = R.id.action_orderBloodDetailFragment_to_navigatorFragment

    /**
     * A null selectTabTag or backStack is still written under its key as null.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("selectTabTag", this.selectTabTag)
         // A BackStack type that is neither Parcelable nor Serializable leaves "backStack" out
         // without error.
         if (Parcelable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
            result.putParcelable("backStack", this.backStack as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(TabBarView.BackStack::class.java)) {
            result.putSerializable("backStack", this.backStack as Serializable?)
         }
        return result
    }

    override fun toString(): String =
        "ActionOrderBloodDetailFragmentToNavigatorFragment(selectTabTag=$selectTabTag, backStack=$backStack)"
}

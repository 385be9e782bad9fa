/*
 * Describes the move to the blood test navigator screen, passing a single isResultTab flag that is
 * true when the caller omits it.
 */
package app.navigation3

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanrevan.provin.R

data class ActionNavigatorFragmentToBloodTestNavigatorFragment(
    val isResultTab: Boolean = true
) : NavDirections {
    override fun getActionId(): Int = R.id.action_navigatorFragment_to_BloodTestNavigatorFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putBoolean("isResultTab", this.isResultTab)
        return result
    }
}

/*
 * Describes the move to the web view screen with a required URL and an optional page title.
 */
package app.navigation3

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanrevan.provin.R

data class ActionNavigatorFragmentToWebViewFragment(
    val url: String,
    val pageTitle: String?
) : NavDirections {
    override fun getActionId(): Int = R.id.action_navigatorFragment_to_webViewFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("url", this.url)
        // The page title is stored under the key title, not pageTitle.
        result.putString("title", this.pageTitle)
        return result
    }
}

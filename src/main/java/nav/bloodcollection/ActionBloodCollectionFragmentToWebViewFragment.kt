/*
 * A navigation action from the blood collection screen to the web view screen that carries a URL
 * and an optional title.
 */
package nav.bloodcollection

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanrevan.provin.R

data class ActionBloodCollectionFragmentToWebViewFragment(
    val url: String,
    val title: String? = null
) : NavDirections {
    override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("url", this.url)
            // A null title is still written under its key.
            result.putString("title", this.title)
            return result
        }

    override fun getActionId(): Int =
        R.id.action_bloodCollectionFragment_to_webViewFragment
}

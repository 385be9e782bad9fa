/*
 * Rebuilds the web page screen's navigation arguments from a Bundle.
 */
package app.web

import android.os.Bundle
import androidx.navigation.NavArgs

/** The web page screen's arguments: the page's url and the bar's title. */
data class WebViewFragmentArgs(
    val url: String,
    val title: String?
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WebViewFragmentArgs {
            // The class loader is set before any read so the bundle can unparcel its values.
            bundle.classLoader = WebViewFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("url")) {
                throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
            }
            // A url key that holds null passes the check above and fails here with a
            // NullPointerException; title is null when absent.
            return WebViewFragmentArgs(bundle.getString("url")!!, bundle.getString("title"))
        }
    }
}

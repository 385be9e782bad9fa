/*
 * Looks up the platform's navigation_bar_height dimension by name at run time; getIdentifier
 * returns 0 when the name is unknown.
 */
package app.display

import android.content.Context

object WindowUtils {
    /** Height of the on-screen navigation bar in pixels, 0 when the system names none. */
    fun navigationBarSize(context: Context): Int {
        val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}

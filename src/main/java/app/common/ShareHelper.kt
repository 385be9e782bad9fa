/*
 * Opens the system share chooser to send plain text.
 */
package app.common

import android.content.Context
import android.content.Intent

object ShareHelper {

    private const val DEFAULT_FLAG = 0
    private val matchPattern = ("^(?i)exampleapp://(openOrderdetails|orderdetails)/(\\d+)\\?success=(true|false)$").toRegex()
    fun share(context: Context, title: String, description: String) {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            // Only the description is sent, and the title becomes the chooser's heading.
            putExtra(Intent.EXTRA_TEXT, description)
            type = "text/plain"
        }
        // createChooser shows the app picker every time, instead of going straight to a remembered
        // default app.
        val shareIntent = Intent.createChooser(sendIntent, title)
        context.startActivity(shareIntent)
    }
}

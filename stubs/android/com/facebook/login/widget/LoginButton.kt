/* Plain stand-in for the Facebook SDK (not available here): only the members the app calls. */
package com.facebook.login.widget

import android.content.Context
import android.view.View
import com.facebook.CallbackManager

/**
 * A plain View: clicking it starts no login, unlike the SDK's button.
 */
class LoginButton(context: Context) : View(context) {
    var permissions: List<String> = emptyList()

    fun unregisterCallback(callbackManager: CallbackManager) {}
}

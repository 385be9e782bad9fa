/* Plain stand-in for the Facebook SDK (not available here): only the members the app calls. */
package com.facebook

class AccessToken(val token: String) {
    companion object {
        /** No Facebook session is ever held here. */
        @JvmStatic fun getCurrentAccessToken(): AccessToken? = null
    }
}

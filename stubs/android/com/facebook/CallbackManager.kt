/* Plain stand-in for the Facebook SDK (not available here): only the members the app calls. */
package com.facebook

interface CallbackManager {
    object Factory {
        /**
         * Unlike the SDK's CallbackManager, this one has no onActivityResult to pass login results
         * on.
         */
        @JvmStatic fun create(): CallbackManager = object : CallbackManager {}
    }
}

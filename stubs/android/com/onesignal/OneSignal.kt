// Stand-in for the OneSignal push/analytics SDK (a push service that can't run here): only what the app calls (user
// tags, the push opt-in the profile tab toggles, the permission ask, logout); the tags go nowhere, no push comes.
package com.onesignal

object OneSignal {
    object User {
        fun addTags(tags: Map<String, String>) {}
        fun addSms(sms: String) {}

        object pushSubscription {
            var optedIn = false
                private set
            fun optIn() { optedIn = true }
            fun optOut() { optedIn = false }
        }
    }

    object Notifications {
        /** No device to ask: the permission stays as it is. */
        val permission: Boolean get() = false
        fun requestPermission(fallbackToSettings: Boolean) {}
    }

    fun logout() {}
}
